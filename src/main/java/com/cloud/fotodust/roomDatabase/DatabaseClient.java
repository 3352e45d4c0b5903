package com.cloud.fotodust.roomDatabase;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the one AppDataBase of the app. The screens query on the UI thread, so main-thread
 * queries are allowed.
 */
public class DatabaseClient {

    private static DatabaseClient mInstance;
    private final AppDataBase appDataBase;

    private DatabaseClient(Context context) {
        appDataBase = Room.databaseBuilder(context.getApplicationContext(), AppDataBase.class, "fotodust")
                .addMigrations(AppDataBase.MIGRATION_1_2, AppDataBase.MIGRATION_2_3)
                .allowMainThreadQueries()
                .build();
    }

    public static synchronized DatabaseClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseClient(context);
        }
        return mInstance;
    }

    public AppDataBase getAppDataBase() {
        return appDataBase;
    }
}
