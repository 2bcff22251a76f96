package com.elnovan.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's SQLite database. A new database gets the video, bookmark and upload tables;
 * an upgrade drops them and creates them anew.
 */
public class Database_Helper extends SQLiteOpenHelper {

    public Database_Helper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Video_Database.query_create_table);
        db.execSQL(Video_Database.query_create_bookmark_table);
        db.execSQL(Video_Database.query_upload_video);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Video_Database.table_name);
        db.execSQL("DROP TABLE IF EXISTS " + Video_Database.b_table_name);
        db.execSQL("DROP TABLE IF EXISTS " + Video_Database.b_uploadtable_name);
        onCreate(db);
    }
}
