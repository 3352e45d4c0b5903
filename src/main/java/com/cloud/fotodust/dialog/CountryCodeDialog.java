/*
 * Opens a searchable country picker in a new untitled dialog. The country list is sorted by name
 * and shown in a vertical list backed by CountryCodeAdapter. Typing in the search box filters that
 * adapter and shows a clear icon, and the clear icon empties the box. The three overloads do
 * exactly the same work and differ only in which screen (login, forgot password or sign up) they
 * pass to the adapter, so a change to one should be made to all three.
 */
package com.cloud.fotodust.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.userActivity.ForgotPasswordActivity;
import com.cloud.fotodust.activity.userActivity.LoginActivity;
import com.cloud.fotodust.activity.userActivity.SignUpActivity;
import com.cloud.fotodust.adapter.CountryCodeAdapter;
import com.cloud.fotodust.util.CountryCode;

import java.util.Collections;
import java.util.List;

public class CountryCodeDialog {

    /**
     * Each call builds a fresh dialog and adapter, so opening the picker twice creates two
     * separate dialogs. The login screen and the dialog are both handed to the adapter.
     */
    public static void openCountryCodeDialog(Context context, LoginActivity loginActivity) {
        Dialog dialog = new Dialog(context);

        List<CountryCode> countryCodeList = CountryCode.getLibraryMasterCountriesEnglish();
        // The list returned by getLibraryMasterCountriesEnglish is sorted in place. The compare
        // ignores case, so "albania" still sorts before "Brazil".
        Collections.sort(countryCodeList,
                (object1, object2) -> object1.getName().compareToIgnoreCase(object2.getName()));
        // Android requires window features to be requested before any content is added. Moving
        // this below setContentView makes the dialog throw.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(R.layout.layout_picker_dialog);

        RecyclerView recyclerCountry = dialog.findViewById(R.id.recycler_countryDialog);
        TextView textViewTitle = dialog.findViewById(R.id.textView_title);
        RelativeLayout relativeLayoutHolder = dialog.findViewById(R.id.rl_holder);
        EditText et_search = dialog.findViewById(R.id.et_search);
        ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);
        textViewTitle.setText(context.getResources().getString(R.string.tv_select_country));
        // The adapter gets the dialog itself as well as the calling screen, which is how a row can
        // reach both.
        CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(context, countryCodeList, loginActivity,
                dialog);
        recyclerCountry.setLayoutManager(new LinearLayoutManager(context));
        recyclerCountry.setAdapter(countryCodeAdapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change makes the clear icon visible, even the change that empties the box.
                iv_cancel.setVisibility(View.VISIBLE);
                // Android's Filter runs the filtering off the main thread and publishes its
                // results later, so the list updates a little after the keystroke.
                if (countryCodeAdapter != null)
                    countryCodeAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_cancel.setOnClickListener(view -> {
            // Setting empty text fires onTextChanged, which makes the icon visible again and
            // filters with an empty query. Hiding the icon therefore has to come after this line.
            et_search.setText("");
            iv_cancel.setVisibility(View.INVISIBLE);
        });


        dialog.show();
    }
    /**
     * Identical to the login overload, step for step. The only difference is that the
     * forgot-password screen is handed to the adapter.
     */
    public static void openCountryCodeDialog(Context context, ForgotPasswordActivity forgotPasswordActivity) {
        Dialog dialog = new Dialog(context);

        List<CountryCode> countryCodeList = CountryCode.getLibraryMasterCountriesEnglish();
        // This is the same in-place sort by name, ignoring case, as in the other overloads.
        Collections.sort(countryCodeList, (object1, object2) -> object1.getName().compareToIgnoreCase(object2.getName()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(R.layout.layout_picker_dialog);

        RecyclerView recyclerCountry = dialog.findViewById(R.id.recycler_countryDialog);
        TextView textViewTitle = dialog.findViewById(R.id.textView_title);
        RelativeLayout relativeLayoutHolder = dialog.findViewById(R.id.rl_holder);
        EditText et_search = dialog.findViewById(R.id.et_search);
        ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);
        textViewTitle.setText(context.getResources().getString(R.string.tv_select_country));
        CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(context, countryCodeList, forgotPasswordActivity,
                dialog);
        recyclerCountry.setLayoutManager(new LinearLayoutManager(context));
        recyclerCountry.setAdapter(countryCodeAdapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon is shown on every edit. The clear handler below hides it only after its
                // own setText has already fired this method.
                iv_cancel.setVisibility(View.VISIBLE);
                if (countryCodeAdapter != null)
                    countryCodeAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_cancel.setOnClickListener(view -> {
            et_search.setText("");
            iv_cancel.setVisibility(View.INVISIBLE);
        });


        dialog.show();
    }

    /**
     * Identical to the other overloads, except that the sign-up screen is handed to the adapter.
     */
    public static void openCountryCodeDialog(Context context, SignUpActivity signUpActivity) {
        Dialog dialog = new Dialog(context);

        List<CountryCode> countryCodeList = CountryCode.getLibraryMasterCountriesEnglish();
        Collections.sort(countryCodeList,
                (object1, object2) -> object1.getName().compareToIgnoreCase(object2.getName()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(R.layout.layout_picker_dialog);

        RecyclerView recyclerCountry = dialog.findViewById(R.id.recycler_countryDialog);
        TextView textViewTitle = dialog.findViewById(R.id.textView_title);
        RelativeLayout relativeLayoutHolder = dialog.findViewById(R.id.rl_holder);
        EditText et_search = dialog.findViewById(R.id.et_search);
        ImageView iv_cancel = dialog.findViewById(R.id.iv_cancel);
        textViewTitle.setText(context.getResources().getString(R.string.tv_select_country));
        CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(context, countryCodeList, signUpActivity,
                dialog);
        recyclerCountry.setLayoutManager(new LinearLayoutManager(context));
        recyclerCountry.setAdapter(countryCodeAdapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                iv_cancel.setVisibility(View.VISIBLE);
                if (countryCodeAdapter != null)
                    countryCodeAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_cancel.setOnClickListener(view -> {
            // Clearing the text re-runs the filter with an empty query before the icon is hidden
            // on the next line.
            et_search.setText("");
            iv_cancel.setVisibility(View.INVISIBLE);
        });


        dialog.show();
    }
}
