/*
 * Checks that a database written at schema version 1 survives the app's upgrades. The test builds
 * the version-1 tables by hand under the file name fotodust, inserts one upload_image row, marks
 * the file as version 1 and closes it. It then reads the row back through DatabaseClient, whose
 * open must upgrade the file. The row must come back by file name with its imageId intact, and
 * with the newer folderStatus and postalCode fields null.
 */
package com.cloud.fotodust.roomDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.cloud.fotodust.TestApp;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    @Test
    public void versionOneDatabaseKeepsItsRowsThroughBothMigrations() throws Exception {
        // Done before the file is written, because the read below has to open this file and not a
        // database left over from an earlier test.
        TestApp.reset();
        Context context = RuntimeEnvironment.getApplication();
        // The test relies on "fotodust" being the file that DatabaseClient opens.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("fotodust"), null);
        // The version-1 upload_image table has no column for the folderStatus or postalCode fields
        // that are read below.
        db.execSQL("CREATE TABLE `upload_image` (`upload_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `local_url` TEXT, `blob_url` TEXT, `creation_time` TEXT, `file_name` TEXT, `status` TEXT, `timeStamp` TEXT, `convert_timeStamp` TEXT, `mimeType` TEXT, `size` TEXT, `width` TEXT, `height` TEXT, `lattitude` TEXT, `longitude` TEXT, `album_name` TEXT, `description` TEXT, `selected` INTEGER NOT NULL, `enable` INTEGER NOT NULL, `type` TEXT, `imageId` INTEGER NOT NULL, `favoriteStatus` TEXT, `recentStatus` TEXT, `city` TEXT, `state` TEXT, `country` TEXT, `locality` TEXT, `recentTimeStamp` TEXT, `searchTimeStamp` TEXT, `folder_name` TEXT)");
        // The remaining version-1 tables are created too, so the upgrade works on a complete file
        // of that version, not just the table that is read.
        db.execSQL("CREATE TABLE `month_view` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `month_name` TEXT, `month_image_list` TEXT, `selected` INTEGER NOT NULL, `enable` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE `month_image` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `month_image_path` TEXT)");
        db.execSQL("CREATE TABLE `album` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `album_name` TEXT, `album_image_list` TEXT, `selected` INTEGER NOT NULL, `enable` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE `album_image` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `album_image_path` TEXT, `selected` INTEGER NOT NULL, `enable` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE `recently_view` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `recently_image_path` TEXT, `selected` INTEGER NOT NULL, `enable` INTEGER NOT NULL, `timeStamp` TEXT)");
        db.execSQL("CREATE TABLE `favourite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `favourite_image_path` TEXT, `favourite_blob_path` TEXT, `selected` INTEGER NOT NULL, `enable` INTEGER NOT NULL)");
        // One row, with imageId 9 and file_name old.jpg; the lookup by name and the check on 9
        // show that this row itself survived.
        db.execSQL("INSERT INTO upload_image (user_id, file_name, album_name, status, selected, enable, imageId) VALUES (3, 'old.jpg', 'old.jpg', '2', 0, 0, 9)");
        // setVersion writes SQLite's user_version, which is what marks the file as version 1 for
        // the upgrade.
        db.setVersion(1);
        db.close();

        List<UploadImage> rows = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao().getImageByName("old.jpg");

        assertEquals(1, rows.size());
        assertEquals(9, rows.get(0).imageId);
        // Fields without a version-1 column come back null, because the old row never held values
        // for them.
        assertNull(rows.get(0).folderStatus);
        assertNull(rows.get(0).postalCode);
    }
}
