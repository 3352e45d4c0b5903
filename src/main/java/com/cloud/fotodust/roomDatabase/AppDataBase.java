/*
 * Room database with seven entity tables at schema version 3, exposing one abstract DAO accessor
 * per entity that Room generates. Two migrations add TEXT columns to upload_image: 1→2 adds
 * folderStatus, and 2→3 adds subLocality and postalCode. The migrations are package-private
 * constants. They take effect only when a database builder registers them with addMigrations.
 */
package com.cloud.fotodust.roomDatabase;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cloud.fotodust.roomDatabase.dao.AlbumDao;
import com.cloud.fotodust.roomDatabase.dao.AlbumImageDao;
import com.cloud.fotodust.roomDatabase.dao.FavouriteDao;
import com.cloud.fotodust.roomDatabase.dao.MonthImageDao;
import com.cloud.fotodust.roomDatabase.dao.MonthViewDao;
import com.cloud.fotodust.roomDatabase.dao.RecentlyDao;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.Album;
import com.cloud.fotodust.roomDatabase.entity.AlbumImage;
import com.cloud.fotodust.roomDatabase.entity.Favourite;
import com.cloud.fotodust.roomDatabase.entity.MonthImage;
import com.cloud.fotodust.roomDatabase.entity.MonthView;
import com.cloud.fotodust.roomDatabase.entity.RecentlyView;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;

/**
 * Raising version requires a Migration from 3 to the new number, or Room cannot open an upgraded
 * database unless destructive fallback is enabled. exportSchema false means no schema JSON is
 * written.
 */
@Database(

        entities = {UploadImage.class, MonthView.class, MonthImage.class,
                Album.class, AlbumImage.class, RecentlyView.class, Favourite.class},

        version = 3,
        exportSchema = false)
public abstract class AppDataBase extends RoomDatabase {
    public abstract UploadImageDao uploadImageDao();

    public abstract MonthViewDao monthViewDao();

    public abstract MonthImageDao monthImageDao();

    public abstract AlbumDao albumDao();

    public abstract AlbumImageDao albumImageDao();

    public abstract RecentlyDao recentlyDao();

    public abstract FavouriteDao favouriteDao();

    // Rows that existed before the upgrade get NULL in folderStatus.
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // Add the folderStatus column
            database.execSQL("ALTER TABLE upload_image ADD COLUMN 'folderStatus' TEXT");
        }
    };

    // SQLite's ALTER TABLE adds one column per statement, hence two calls. A version-1 database
    // runs MIGRATION_1_2 and then this one to reach 3.
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // Add the subLocality and postalCode columns
            database.execSQL("ALTER TABLE upload_image ADD COLUMN 'subLocality' TEXT");
            database.execSQL("ALTER TABLE upload_image ADD COLUMN 'postalCode' TEXT");
        }
    };
}
