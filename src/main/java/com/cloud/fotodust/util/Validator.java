/*
 * Checks account form fields one rule at a time. At the first failing rule a check shows that
 * rule's message in a DialogToast and returns false. A caller chaining checks with && therefore
 * shows at most one message.
 */
package com.cloud.fotodust.util;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import com.cloud.fotodust.R;
import com.cloud.fotodust.dialog.DialogToast;

/**
 * Form checks of the account screens. Each returns true when the field passes; otherwise it
 * shows the reason in a DialogToast and returns false.
 */
public class Validator {

    /**
     * At least 8 characters, with at least one letter, one digit and one symbol.
     */
    private static final String PASSWORD_STRENGTH = "^(?=.*[A-Za-z])(?=.*[0-9])(?=.*[^A-Za-z0-9]).{8,}$";

    /**
     * Mobile number without the dial code: 7 to 15 digits.
     */
    private static final String MOBILE = "^[0-9]{7,15}$";

    /**
     * Trims both ends, so a field of only spaces counts as empty. The password checks below read
     * the raw text instead, so spaces there count.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Always returns false, so a check can end with return fail(...).
     */
    private static boolean fail(Context context, String message) {
        new DialogToast(context, message).show();
        return false;
    }

    /**
     * message is a string resource id, looked up only when the field is empty.
     */
    public static boolean isEmptyValid(EditText editText, Context context, int message) {
        if (text(editText).isEmpty()) {
            return fail(context, context.getString(message));
        }
        return true;
    }

    public static boolean isValidEmail(EditText editText, Context context) {
        if (text(editText).isEmpty()) {
            return fail(context, context.getString(R.string.val_email_empty));
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(text(editText)).matches()) {
            return fail(context, context.getString(R.string.val_email));
        }
        return true;
    }

    public static boolean isValidMobile(EditText editText, Context context) {
        if (text(editText).isEmpty()) {
            return fail(context, context.getString(R.string.val_mobile_empty));
        }
        // String.matches needs the whole text to fit MOBILE: "98765 43210" fails on the inner
        // space, and "+9198765" fails on the plus.
        if (!text(editText).matches(MOBILE)) {
            return fail(context, context.getString(R.string.val_mobile));
        }
        return true;
    }

    public static boolean isLoginValidPassword(EditText editText, Context context) {
        // At login only emptiness is checked, and a password of spaces passes.
        if (editText.getText().toString().isEmpty()) {
            return fail(context, context.getString(R.string.val_password));
        }
        return true;
    }

    public static boolean isValidPasswordStrength(Context context, EditText editText, String message) {
        // The text is not trimmed. "abc12345" has no symbol and fails; "abc1234#" passes with 8
        // characters and a letter, a digit and a symbol.
        if (!editText.getText().toString().matches(PASSWORD_STRENGTH)) {
            return fail(context, message);
        }
        return true;
    }

    /**
     * The new password must differ from the current one.
     */
    public static boolean isValidPassword(EditText currentPassword, EditText newPassword, Context context) {
        // Exact, case-sensitive comparison of untrimmed text, so "Pass1#" and "pass1#" count as
        // different.
        if (currentPassword.getText().toString().equals(newPassword.getText().toString())) {
            return fail(context, context.getString(R.string.val_password_same));
        }
        return true;
    }

    public static boolean isValidPasswordMatch(EditText newPassword, EditText confirmPassword, Context context) {
        // Fails on any difference, including case or a trailing space in one field.
        if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
            return fail(context, context.getString(R.string.val_password_match));
        }
        return true;
    }
}
