// Stands in for the app's backend: the images/* and album/* endpoints (the records of the photos
// and videos the app keeps in blob storage, favourites, albums).
package com.cloud.fotodust.server;

import com.cloud.fotodust.server.BackendServer.Call;
import com.cloud.fotodust.server.BackendServer.Endpoint;
import com.cloud.fotodust.server.BackendServer.Reply;
import com.cloud.fotodust.server.Store.Album;
import com.cloud.fotodust.server.Store.Image;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DateFormatSymbols;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class MediaApi {

    private final Store store;

    MediaApi(Store store) {
        this.store = store;
    }

    void routes(Map<String, Endpoint> r) {
        r.put("images/save-image", this::saveImage);
        r.put("images/save-images", this::saveImages);
        r.put("images/get-images", this::getImages);
        r.put("images/get-images-id", this::getImageIds);
        r.put("images/year-images", this::yearImages);
        r.put("images/delete-images", this::deleteImages);
        r.put("images/favourite", this::favourite);
        r.put("images/favourite-list", this::favouriteList);
        r.put("images/bulk-unfavourite", this::bulkUnfavourite);
        r.put("album/save-album", this::saveAlbum);
        r.put("album/get-album-list", this::albumList);
        r.put("album/album-details", this::albumDetails);
        r.put("album/album-delete", this::albumDelete);
    }

    /** A size as sent (bytes as text); 0 when it is not a number. */
    static long bytes(String size) {
        try {
            return (long) Double.parseDouble(size);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Reply saveImage(Call c) {
        JsonObject data = new JsonObject();
        Image saved = save(c.user, c.req);
        data.addProperty("islimit", saved == null);
        if (saved != null) {
            data.addProperty("image_id", saved.id);
        }
        return Reply.ok(saved == null ? "Your storage is full" : "Image saved", data);
    }

    /** {"user_id", "images": [objects with save-image's keys]}. */
    private Reply saveImages(Call c) {
        int count = 0;
        for (JsonElement e : c.has("images") ? c.req.getAsJsonArray("images") : new JsonArray()) {
            if (e.isJsonObject() && save(c.user, e.getAsJsonObject()) != null) {
                count++;
            }
        }
        return Reply.ok(count + " images saved");
    }

    /** The user's record for this URL (a re-post keeps its id), a new one, or null past the plan's volume. */
    private Image save(Store.User user, JsonObject fields) {
        Call f = new Call(fields, user, null);
        for (Image i : store.images.values()) {
            if (i.userId == user.id && i.url.equals(f.str("image_url"))) {
                return i;
            }
        }
        long used = 0;
        for (Image i : store.images.values()) {
            used += i.userId == user.id ? bytes(i.size) : 0;
        }
        double volume = Double.parseDouble(store.currentPlan(user).get("volume").getAsString());
        if (used + bytes(f.str("size")) > volume * 1024 * 1024 * 1024) {
            return null;
        }
        Image i = new Image();
        i.id = store.newId();
        i.userId = user.id;
        i.url = f.str("image_url");
        i.mimeType = f.str("mimeType");
        i.date = f.str("date");
        i.size = f.str("size");
        i.width = f.str("width");
        i.height = f.str("height");
        i.lattitude = f.str("lattitude");
        i.longitude = f.str("longitude");
        i.displayName = f.str("display_name");
        i.description = f.str("description");
        i.addedDate = Store.now();
        i.updatedAt = i.addedDate;
        store.images.put(i.id, i);
        return i;
    }

    /** {"user_id"} or {"user_id", "year": "2020", "month": 3} (month 0: the whole year). */
    private Reply getImages(Call c) {
        JsonArray list = new JsonArray();
        Set<Integer> favs = favourites(c.user.id);
        for (Image i : store.images.values()) {
            if (i.userId != c.user.id || !inMonth(i, c.str("year"), c.num("month"))) {
                continue;
            }
            JsonObject o = imageJson(i);
            o.addProperty("added_date", i.addedDate);
            o.addProperty("isfavourite", favs.contains(i.id) ? "1" : "0");
            list.add(o);
        }
        return Reply.ok("Images", "image_list", list);
    }

    private Reply getImageIds(Call c) {
        JsonArray ids = new JsonArray();
        for (Image i : store.images.values()) {
            if (i.userId == c.user.id) {
                ids.add(i.id);
            }
        }
        return Reply.ok("Image ids", ids);
    }

    /** {"user_id", "year"}: the year's images by month. */
    private Reply yearImages(Call c) {
        String year = c.str("year").isEmpty() ? Store.now().substring(0, 4) : c.str("year");
        Map<Integer, JsonArray> months = new TreeMap<>();
        for (Image i : store.images.values()) {
            if (i.userId == c.user.id && inMonth(i, year, 0)) {
                JsonObject o = new JsonObject();
                o.addProperty("image_url", i.url);
                months.computeIfAbsent(Integer.parseInt(taken(i).substring(5, 7)), m -> new JsonArray()).add(o);
            }
        }
        JsonArray list = new JsonArray();
        String[] names = DateFormatSymbols.getInstance(Locale.ENGLISH).getMonths();
        months.forEach((m, images) -> {
            JsonObject o = new JsonObject();
            o.addProperty("month_name", names[m - 1]);
            o.addProperty("month", m);
            o.add("images", images);
            list.add(o);
        });
        return Reply.ok("Images of " + year, "month_list", list);
    }

    /** Deletes the caller's images among "images", with their album links and favourites. */
    private Reply deleteImages(Call c) {
        int count = 0;
        for (int id : c.ids("images")) {
            Image i = store.images.get(id);
            if (i != null && i.userId == c.user.id) {
                store.images.remove(id);
                store.albums.values().forEach(a -> a.images.remove(Integer.valueOf(id)));
                store.favourites.values().forEach(f -> f.remove(id));
                count++;
            }
        }
        return Reply.ok(count + " deleted");
    }

    /** {"user_id", "image_id", "status": 1 add | 0 remove}. */
    private Reply favourite(Call c) {
        int id = c.num("image_id");
        if (!store.images.containsKey(id)) {
            return Reply.fail("This image no longer exists");
        }
        if (c.num("status") == 1) {
            favourites(c.user.id).add(id);
            return Reply.ok("Added to favourites");
        }
        favourites(c.user.id).remove(id);
        return Reply.ok("Removed from favourites");
    }

    private Reply favouriteList(Call c) {
        JsonArray list = new JsonArray();
        for (int id : favourites(c.user.id)) {
            Image i = store.images.get(id);
            if (i != null) {
                list.add(imageJson(i));
            }
        }
        return Reply.ok("Favourites", "favourite", list);
    }

    private Reply bulkUnfavourite(Call c) {
        List<Integer> ids = c.ids("images");
        favourites(c.user.id).removeAll(ids);
        return Reply.ok("Removed from favourites");
    }

    /** Creates an album, or with "album_id" updates the caller's: name and the complete image set. */
    private Reply saveAlbum(Call c) {
        Album a = store.albums.get(c.num("album_id"));
        if (c.num("album_id") != 0 && (a == null || a.userId != c.user.id)) {
            return Reply.fail("Album not found");
        }
        if (a == null) {
            a = new Album();
            a.id = store.newId();
            a.userId = c.user.id;
            store.albums.put(a.id, a);
        }
        if (c.has("name")) {
            a.name = c.str("name");
        }
        a.images.clear();
        for (int id : new LinkedHashSet<>(c.ids("images"))) {
            if (store.images.containsKey(id)) {
                a.images.add(id);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("album_id", a.id);
        return Reply.ok(c.num("album_id") == 0 ? "Album created" : "Album updated", data);
    }

    private Reply albumList(Call c) {
        JsonArray list = new JsonArray();
        for (Album a : store.albums.values()) {
            if (a.userId == c.user.id) {
                JsonObject o = new JsonObject();
                o.addProperty("album_id", String.valueOf(a.id));
                o.addProperty("name", a.name);
                o.addProperty("image", a.images.isEmpty() ? "" : store.images.get(a.images.get(0)).url);
                list.add(o);
            }
        }
        return Reply.ok("Albums", "album_list", list);
    }

    /** Any signed-in user may read an album (shared links); isfavourite is the caller's. */
    private Reply albumDetails(Call c) {
        Album a = store.albums.get(c.num("album_id"));
        if (a == null) {
            return Reply.fail("Album not found");
        }
        Set<Integer> favs = favourites(c.user.id);
        JsonArray list = new JsonArray();
        for (int id : a.images) {
            Image i = store.images.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("image_id", i.id);
            o.addProperty("image", i.url);
            o.addProperty("updated_at", i.updatedAt);
            o.addProperty("isfavourite", favs.contains(id) ? "1" : "0");
            list.add(o);
        }
        return Reply.ok(a.name, "album_images", list);
    }

    private Reply albumDelete(Call c) {
        Album a = store.albums.get(c.num("album_id"));
        if (a == null || a.userId != c.user.id) {
            return Reply.fail("Album not found");
        }
        store.albums.remove(a.id);
        return Reply.ok("Album deleted");
    }

    private Set<Integer> favourites(int userId) {
        return store.favourites.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** When the photo was taken ("yyyy-MM-dd HH:mm:ss" as sent), or when it was saved. */
    private static String taken(Image i) {
        return i.date.length() >= 7 ? i.date : i.addedDate;
    }

    private static boolean inMonth(Image i, String year, int month) {
        String when = taken(i);
        return (year.isEmpty() || when.startsWith(year + "-"))
                && (month == 0 || when.startsWith(String.format("%02d", month), 5));
    }

    /** The keys get-images and favourite-list share; size as whole bytes. */
    private static JsonObject imageJson(Image i) {
        JsonObject o = new JsonObject();
        o.addProperty("image_id", i.id);
        o.addProperty("image_url", i.url);
        o.addProperty("mimeType", i.mimeType);
        o.addProperty("date", i.date);
        o.addProperty("size", String.valueOf(bytes(i.size)));
        o.addProperty("width", i.width);
        o.addProperty("height", i.height);
        o.addProperty("lattitude", i.lattitude);
        o.addProperty("longitude", i.longitude);
        o.addProperty("display_name", i.displayName);
        o.addProperty("description", i.description);
        return o;
    }
}
