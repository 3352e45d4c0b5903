package com.cloud.fotodust.activity.createAlbum;

import android.content.Context;
import android.graphics.Bitmap;

import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.server.Store;
import com.cloud.fotodust.ui.Config;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.BlobContainerPermissions;
import com.microsoft.azure.storage.blob.BlobContainerPublicAccessType;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.ByteArrayOutputStream;

/**
 * Test support for the album area: a user's synced photo as it stands after sync. The JPEG is a blob in the
 * user's public container in Azurite, the server stand-in holds its image record, and Room holds the
 * upload_image row the app's restore (get-images, then roomDatabase.SaveImage) writes: status "2", no local
 * file, the blob URL and the server's image id.
 */
final class SyncedPhotos {

    private static int next = 700000;

    private SyncedPhotos() {
    }

    /** Returns the server image id. taken is a time in ms; the photo's name is name + ".jpg". */
    static int add(Context context, Store.User user, String name, long taken) throws Exception {
        CloudBlobContainer container = CloudStorageAccount.parse(Config.storageConnectionString)
                .createCloudBlobClient().getContainerReference("fotodust" + user.id);
        container.createIfNotExists();
        BlobContainerPermissions open = new BlobContainerPermissions();
        open.setPublicAccess(BlobContainerPublicAccessType.BLOB);
        container.uploadPermissions(open);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CloudBlockBlob blob = container.getBlockBlobReference(name + ".jpg");
        blob.uploadFromByteArray(jpeg.toByteArray(), 0, jpeg.size());

        Store store = TestServer.start().store();
        Store.Image image = new Store.Image();
        synchronized (store) {
            image.id = ++next;
            image.userId = user.id;
            image.url = blob.getUri().toString();
            image.mimeType = "image/jpeg";
            image.date = "2024-03-05 10:00:00";
            image.size = String.valueOf(jpeg.size());
            image.displayName = name + ".jpg";
            image.addedDate = image.date;
            image.updatedAt = image.date;
            store.images.put(image.id, image);
        }
        String ts = String.valueOf(taken);
        DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao().addGallaryImage(new UploadImage(user.id, "",
                image.url, image.displayName, "2", ts, ts, image.mimeType, image.size, "8", "8", "", "",
                image.displayName, "", "", "", "", "", "", "", "", "", "0", false, false, image.date, "image", image.id,
                "0", "0", "0"));
        return image.id;
    }

    /** An album of the user's on the server stand-in, as save-album leaves it. */
    static Store.Album album(Store.User user, String name, Integer... images) {
        return album(++next, user, name, images);
    }

    static Store.Album album(int id, Store.User user, String name, Integer... images) {
        Store store = TestServer.start().store();
        Store.Album album = new Store.Album();
        synchronized (store) {
            album.id = id;
            album.userId = user.id;
            album.name = name;
            album.images.addAll(java.util.Arrays.asList(images));
            store.albums.put(album.id, album);
        }
        return album;
    }

    /** The user's only album on the server stand-in. */
    static Store.Album albumOf(Store.User user) {
        Store store = TestServer.start().store();
        synchronized (store) {
            return store.albums.values().stream().filter(a -> a.userId == user.id).reduce((a, b) -> {
                throw new AssertionError("more than one album");
            }).get();
        }
    }

    /** A group on the server stand-in with the user as its admin and only member. */
    static void group(Store.User user, String name) {
        Store store = TestServer.start().store();
        synchronized (store) {
            Store.Group group = new Store.Group();
            group.id = ++next;
            group.adminId = user.id;
            group.name = name;
            Store.Member me = new Store.Member();
            me.userId = user.id;
            me.status = 1;
            group.members.put(user.id, me);
            store.groups.put(group.id, group);
        }
    }
}
