// Stands in for the app's backend: the user/* endpoints (sign-up, login, OTP, password, profile,
// device token, logout, member list, storage totals).
package com.cloud.fotodust.server;

import com.cloud.fotodust.server.BackendServer.Call;
import com.cloud.fotodust.server.BackendServer.Endpoint;
import com.cloud.fotodust.server.BackendServer.Reply;
import com.cloud.fotodust.server.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

class UserApi {

    private static final String[] FLAGS =
            {"wifi_sync", "auto_sync", "blur_contend", "sync_photo", "sync_video", "notification", "delete_device"};
    /**
     * A new user's sync settings: auto sync on any network, notifications on. sync_photo and sync_video
     * say "disabled" when 1 (the app's Settings tab labels them "Disable photo/video sync"), so 0 lets
     * photos and videos sync.
     */
    private static final String[] FLAG_DEFAULTS = {"0", "1", "0", "0", "0", "1", "0"};

    private final Store store;

    UserApi(Store store) {
        this.store = store;
    }

    void routes(Map<String, Endpoint> r) {
        r.put("user/register", this::register);
        r.put("user/login", this::login);
        r.put("user/social-login", this::socialLogin);
        r.put("user/forgotPassword", this::forgotPassword);
        r.put("user/checkotp", this::checkOtp);
        r.put("user/ResendOtp", this::resendOtp);
        r.put("user/reset-password", this::resetPassword);
        r.put("user/get-profile", c -> Reply.ok("Profile", userJson(c.user, c.token)));
        r.put("user/update-profile", this::updateProfile);
        r.put("user/device-token", this::deviceToken);
        r.put("user/logout", this::logout);
        r.put("user/member-list", this::memberList);
        r.put("user/total_images", this::totalImages);
    }

    private Reply register(Call c) {
        String email = c.str("email"), mobile = c.str("mobile");
        if (email.isEmpty() && mobile.isEmpty()) {
            return Reply.fail("Enter an e-mail or a mobile number");
        }
        if (c.str("password").isEmpty()) {
            return Reply.fail("Enter a password");
        }
        User u = store.user(email.isEmpty() ? mobile : email);
        if (u != null && u.status == 1) {
            return Reply.fail(email.isEmpty() ? "This mobile number is already registered" : "This e-mail is already registered");
        }
        if (u == null) {
            u = newUser(email, mobile, c.str("country_code"));
        }
        u.firstName = c.str("first_name");
        u.lastName = c.str("last_name");
        u.password = c.str("password");
        store.sendOtp(u);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", u.id);
        data.addProperty("access_token", session(u));
        return Reply.ok("An OTP has been sent to " + (email.isEmpty() ? mobile : email), data);
    }

    private Reply login(Call c) {
        String login = c.has("email") ? c.str("email") : c.str("mobile");
        User u = store.user(login);
        if (u == null || u.password.isEmpty() || !u.password.equals(c.str("password"))) {
            return Reply.fail("Invalid login details");
        }
        String token = session(u);
        store.sendOtp(u);
        return Reply.ok("An OTP has been sent to " + login, userJson(u, token));
    }

    private Reply socialLogin(Call c) {
        String type = c.str("type"), socialId = c.str("social_id"), email = c.str("email");
        if (socialId.isEmpty()) {
            return Reply.fail("Social login failed");
        }
        User u = null;
        for (User x : store.users.values()) {
            if (x.socialType.equals(type) && x.socialId.equals(socialId)) {
                u = x;
            }
        }
        if (u == null && !email.isEmpty()) {
            u = store.user(email);
        }
        if (u == null) {
            u = newUser(email, "", "");
            u.firstName = c.str("first_name");
            u.lastName = c.str("last_name");
            u.profilePic = c.str("profile_pic");
        }
        u.socialType = type;
        u.socialId = socialId;
        u.status = 1;
        return Reply.ok("Login successful", userJson(u, session(u)));
    }

    private Reply forgotPassword(Call c) {
        String login = c.has("email") ? c.str("email") : c.str("mobile");
        User u = store.user(login);
        if (u == null) {
            return Reply.fail("No account is registered with " + login);
        }
        store.sendOtp(u);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", u.id);
        data.addProperty("access_token", session(u));
        return Reply.ok("An OTP has been sent to " + login, data);
    }

    /** {"user_id", "otp"} (or "email" / "mobile" instead of user_id) for the token's user. */
    private Reply checkOtp(Call c) {
        if (!sameUser(c)) {
            return Reply.fail("This OTP is not for this account");
        }
        User u = c.user;
        if (!u.otpPending || !u.otp.equals(c.str("otp"))) {
            return Reply.fail("Invalid OTP");
        }
        u.otpPending = false;
        u.status = 1;
        return Reply.ok("OTP verified", userJson(u, c.token));
    }

    private Reply resendOtp(Call c) {
        if (!sameUser(c)) {
            return Reply.fail("This account can't get an OTP here");
        }
        store.sendOtp(c.user);
        return Reply.ok("A new OTP has been sent");
    }

    /** {"user_id", "password", "old_password"}, or in the forgot-password flow {"user_id", "password"} with an optional "otp". */
    private Reply resetPassword(Call c) {
        if (c.str("password").isEmpty()) {
            return Reply.fail("Enter a new password");
        }
        if (c.has("old_password") && !c.str("old_password").equals(c.user.password)) {
            return Reply.fail("The current password is wrong");
        }
        if (c.has("otp") && (!c.user.otpPending || !c.user.otp.equals(c.str("otp")))) {
            return Reply.fail("Invalid OTP");
        }
        c.user.otpPending &= !c.has("otp");
        c.user.password = c.str("password");
        return Reply.ok("Your password has been changed");
    }

    /** Names (firstName, lastName), pictures (profile_image, background_image) and the flags, each when sent. */
    private Reply updateProfile(Call c) {
        User u = c.user;
        if (c.has("firstName")) {
            u.firstName = c.str("firstName");
        }
        if (c.has("lastName")) {
            u.lastName = c.str("lastName");
        }
        if (c.has("profile_image")) {
            u.profilePic = c.str("profile_image");
        }
        if (c.has("background_image")) {
            u.backgroundPic = c.str("background_image");
        }
        for (String flag : FLAGS) {
            if (c.has(flag)) {
                String v = c.str(flag);
                u.flags.put(flag, v.equals("0") || v.equalsIgnoreCase("false") ? "0" : "1");
            }
        }
        return Reply.ok("Profile updated", userJson(u, c.token));
    }

    private Reply deviceToken(Call c) {
        c.user.deviceType = c.str("device_type");
        c.user.deviceToken = c.str("device_token");
        return Reply.ok("Device token saved");
    }

    private Reply logout(Call c) {
        store.tokens.remove(c.token);
        c.user.deviceToken = "";
        return Reply.ok("Logged out");
    }

    /** Every verified user but the caller: the people a group can invite. */
    private Reply memberList(Call c) {
        JsonArray list = new JsonArray();
        for (User u : store.users.values()) {
            if (u.status == 1 && u.id != c.user.id) {
                JsonObject o = new JsonObject();
                o.addProperty("_id", String.valueOf(u.id));
                o.addProperty("firstName", u.firstName);
                o.addProperty("lastName", u.lastName);
                o.addProperty("profile_pic", u.profilePic);
                o.addProperty("email", u.email);
                o.addProperty("mobile", u.mobile);
                list.add(o);
            }
        }
        return Reply.ok("Members", "user_list", list);
    }

    /** Bytes of the caller's videos (video/*) and of everything else, as whole-number text. */
    private Reply totalImages(Call c) {
        long image = 0, video = 0;
        for (Store.Image i : store.images.values()) {
            if (i.userId == c.user.id) {
                if (i.mimeType.startsWith("video/")) {
                    video += MediaApi.bytes(i.size);
                } else {
                    image += MediaApi.bytes(i.size);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_image", String.valueOf(image));
        data.addProperty("total_video", String.valueOf(video));
        return Reply.ok("Storage used", data);
    }

    /** Whether the user_id, email or mobile sent (when any) names the token's user. */
    private boolean sameUser(Call c) {
        if (c.num("user_id") != 0) {
            return c.num("user_id") == c.user.id;
        }
        String login = c.has("email") ? c.str("email") : c.str("mobile");
        return login.isEmpty() || store.user(login) == c.user;
    }

    private User newUser(String email, String mobile, String countryCode) {
        User u = new User();
        u.id = store.newId();
        u.email = email;
        u.mobile = mobile;
        u.countryCode = countryCode;
        for (int i = 0; i < FLAGS.length; i++) {
            u.flags.put(FLAGS[i], FLAG_DEFAULTS[i]);
        }
        store.users.put(u.id, u);
        return u;
    }

    private String session(User u) {
        String token = store.newToken();
        store.tokens.put(token, u.id);
        return token;
    }

    /** The user object AppSettings.setUserInfo and the profile parsers read, with the current plan. */
    private JsonObject userJson(User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("firstName", u.firstName);
        o.addProperty("lastName", u.lastName);
        o.addProperty("email", u.email);
        o.addProperty("country_code", u.countryCode);
        o.addProperty("mobile", u.mobile);
        o.addProperty("status", u.status);
        o.addProperty("access_token", token);
        o.addProperty("profile_pic", u.profilePic);
        o.addProperty("background_pic", u.backgroundPic);
        u.flags.forEach(o::addProperty);
        JsonObject plan = store.currentPlan(u);
        o.addProperty("plan_id", plan.get("_id").getAsInt());
        for (String key : new String[]{"heading", "days", "volume", "amount", "currency"}) {
            o.addProperty(key, plan.get(key).getAsString());
        }
        o.addProperty("expiry_date", plan.get("_id").getAsInt() == u.planId ? u.planExpiry : "");
        return o;
    }
}
