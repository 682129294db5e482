package com.tormeren.app.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores per-thread byte ranges and progress so an interrupted download can resume from the saved
 * offset.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
    public DownloadDbHelper(final Context context) {
        // Schema version 1; onUpgrade does nothing, so raising this number keeps the old table
        // unchanged.
        super(context, "downloader.db", null, 1);
    }
    
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // The column is spelled compelete_size, and every query in DownloadDao uses that spelling.
        sqLiteDatabase.execSQL("create table download_info(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compelete_size integer,url char,packageName char)");
    }
    
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
    }
}
