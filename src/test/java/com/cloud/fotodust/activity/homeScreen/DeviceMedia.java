/*
 * Serves MediaStore queries in Robolectric tests from rows the tests create, each backed by a real
 * file. install registers a new instance under MediaStore.AUTHORITY and keeps it in a static
 * field. photo and video then write a file under external storage DCIM/<bucket> and append a row
 * of column values to that instance's image or video list. query picks the list from the URI path,
 * copies only the requested columns into a MatrixCursor, and ignores selection and sort order.
 * install must run first, because photo and video both add to the instance it stores.
 */
package com.cloud.fotodust.activity.homeScreen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.robolectric.Robolectric;

/**
 * Test support: the device's media. Robolectric has no MediaStore provider, so this one answers the
 * images and videos queries the gallery picker makes, from rows a test adds with real files behind them.
 */
public class DeviceMedia extends ContentProvider {

    /**
     * Set only by install; photo and video read its lists, so calling either before install throws
     * a NullPointerException.
     */
    private static DeviceMedia current;
    /**
     * Shared by images and videos and never reset by install, so _id values keep rising across
     * tests in the same process; the first row gets 1.
     */
    private static int ids;
    /**
     * Rows stay in the order they were added, and query returns them in that order whatever
     * sortOrder asks.
     */
    private final List<ContentValues> images = new ArrayList<>();
    private final List<ContentValues> videos = new ArrayList<>();

    /** Registers an empty MediaStore for this test. */
    public static void install() {
        current = Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** A JPEG in <external storage>/DCIM/<bucket>, taken at takenMs: flat grey when blurry, random noise otherwise. */
    public static File photo(String bucket, long takenMs, boolean blurry) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // The fixed seed gives every sharp photo the same noise pattern; the nanoTime in the file
        // name is what keeps files apart.
        Random random = new Random(7);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // Flat grey has no contrast between neighbouring pixels, while random black and
                // white pixels give the most contrast a bitmap can have.
                bitmap.setPixel(x, y, blurry ? Color.GRAY : (random.nextBoolean() ? Color.WHITE : Color.BLACK));
            }
        }
        // nanoTime in the name stops two photos in the same bucket from overwriting each other.
        File file = file(bucket, "IMG_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return add(current.images, file, bucket, "image/jpeg", takenMs);
    }

    /** A small mp4 file in DCIM/<bucket>, taken at takenMs. */
    public static File video(String bucket, long takenMs) throws Exception {
        File file = file(bucket, "VID_" + System.nanoTime() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes 2048 zero bytes, so the row's _size is 2048; nothing here reads the content
            // as video.
            out.write(new byte[2048]);
        }
        return add(current.videos, file, bucket, "video/mp4", takenMs);
    }

    private static File file(String bucket, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/" + bucket);
        dir.mkdirs();
        return new File(dir, name);
    }

    private static File add(List<ContentValues> rows, File file, String bucket, String mime, long takenMs) {
        // Runs before the row is built, so a later file.lastModified() returns takenMs to the file
        // system's precision, as GalleryScanTest compares.
        file.setLastModified(takenMs);
        ContentValues v = new ContentValues();
        v.put("_id", ++ids);
        v.put("mime_type", mime);
        v.put("_data", file.getPath());
        v.put("bucket_display_name", bucket);
        v.put("_size", file.length());
        // Width and height are 64 for videos too, matching the 64x64 photo bitmap.
        v.put("width", 64);
        v.put("height", 64);
        v.put("_display_name", file.getName());
        // date_added is in seconds: a takenMs of 90,500 becomes 90.
        v.put("date_added", takenMs / 1000);
        rows.add(v);
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A projected column missing from a row comes out as null, because ContentValues.get
        // returns null for absent keys.
        MatrixCursor cursor = new MatrixCursor(projection);
        // A video URI path such as /external/video/media selects the videos; any other path,
        // including the files table, gets the images.
        for (ContentValues v : uri.getPath().contains("video") ? videos : images) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = v.get(projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
