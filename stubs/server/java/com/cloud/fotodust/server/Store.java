// Stands in for the app's backend: the in-memory state of the stand-in REST server, and its
// catalogue (plans, taxes, help topics, FAQ, settings, pages) read from catalogue.json.
package com.cloud.fotodust.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    public static class User {
        public int id;
        public String firstName = "", lastName = "", email = "", countryCode = "", mobile = "";
        public String password = "", profilePic = "", backgroundPic = "";
        /** 0 until an OTP is checked, then 1. */
        public int status;
        /** wifi_sync, auto_sync, blur_contend, sync_photo, sync_video, notification, delete_device as "0"/"1". */
        public final Map<String, String> flags = new LinkedHashMap<>();
        public String socialType = "", socialId = "", deviceType = "", deviceToken = "";
        /** The last OTP printed for this user; otpPending until it is checked. */
        public String otp = "";
        public boolean otpPending;
        /** The paid plan (a catalogue package); 0 means the free plan. */
        public int planId;
        public String planExpiry = "";
    }

    public static class Image {
        public int id, userId;
        public String url = "", mimeType = "", date = "", size = "", width = "", height = "";
        public String lattitude = "", longitude = "", displayName = "", description = "";
        public String addedDate = "", updatedAt = "";
    }

    public static class Album {
        public int id, userId;
        public String name = "";
        public final List<Integer> images = new ArrayList<>();
    }

    public static class Member {
        public int userId;
        /** 0 invited, 1 joined. */
        public int status;
        public int unread;
        /** The member's own permissions ("0"/"1"), or null for the group's. */
        public String download, share;
    }

    public static class Group {
        public int id, adminId;
        public String name = "", image = "", download = "0", share = "0";
        public final Map<Integer, Member> members = new LinkedHashMap<>();
    }

    public static class Post {
        public int id, groupId, userId;
        public String createdAt = "";
        public final List<Integer> images = new ArrayList<>();
        public final Set<Integer> likes = new LinkedHashSet<>();
    }

    public static class Comment {
        public int id, postId, userId;
        public String text = "", date = "";
    }

    public static class Order {
        public String orderId = "", token = "", amount = "", currency = "";
        public int userId, planId;
        public String txStatus = "", referenceId = "", paymentMode = "";
        public boolean paid;
    }

    public final JsonObject catalogue;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** Access token to user id; logout removes the token. */
    public final Map<String, Integer> tokens = new LinkedHashMap<>();
    public final Map<Integer, Image> images = new LinkedHashMap<>();
    /** User id to the ids of that user's favourite images. */
    public final Map<Integer, Set<Integer>> favourites = new LinkedHashMap<>();
    public final Map<Integer, Album> albums = new LinkedHashMap<>();
    public final Map<Integer, Group> groups = new LinkedHashMap<>();
    public final Map<Integer, Post> posts = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<JsonObject> feedback = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    public Store() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("catalogue.json"),
                StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("catalogue.json not on the class path", e);
        }
    }

    /** The user whose e-mail or full mobile ("+91...") is login, or null. */
    public synchronized User user(String login) {
        for (User u : users.values()) {
            if (!login.isEmpty() && (login.equalsIgnoreCase(u.email) || login.equals(u.mobile))) {
                return u;
            }
        }
        return null;
    }

    /** The last OTP printed for the user with this e-mail or mobile, or null. */
    public synchronized String lastOtp(String login) {
        User u = user(login);
        return u == null ? null : u.otp;
    }

    /** The catalogue package or sub-package with this _id, or null. */
    public synchronized JsonObject plan(int id) {
        for (JsonElement group : catalogue.getAsJsonArray("subscription")) {
            for (JsonElement pack : group.getAsJsonObject().getAsJsonArray("package")) {
                JsonObject p = pack.getAsJsonObject();
                if (p.get("_id").getAsInt() == id) {
                    return p;
                }
                for (JsonElement sub : p.has("package") ? p.getAsJsonArray("package") : new JsonArray()) {
                    if (sub.getAsJsonObject().get("_id").getAsInt() == id) {
                        return sub.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** The user's paid plan while it has not expired, else the free plan. */
    public synchronized JsonObject currentPlan(User u) {
        JsonObject paid = u.planId == 0 ? null : plan(u.planId);
        if (paid != null && u.planExpiry.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) >= 0) {
            return paid;
        }
        return catalogue.getAsJsonObject("free_plan");
    }

    int newId() {
        return nextId++;
    }

    String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    /** Makes a 4-digit OTP for the user and prints it: the stand-in for the SMS / e-mail gateway. */
    void sendOtp(User u) {
        u.otp = String.valueOf(1000 + random.nextInt(9000));
        u.otpPending = true;
        String to = u.mobile.isEmpty() ? u.email : u.mobile;
        System.out.println("[backend] OTP for user " + u.id + " (" + to + "): " + u.otp);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
