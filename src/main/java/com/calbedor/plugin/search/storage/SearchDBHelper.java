/*
 * Stores string values under string keys in one SQLite table, one row per key. Both static methods
 * go through db(), which shares one lazily created helper and its writable database.
 */
package com.calbedor.plugin.search.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * 搜索数据存储: 以key保存字符串,存在一张小的SQLite表中
 */
public class SearchDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "search.db";
    private static final String TABLE = "search_data";

    /**
     * Created on the first db() call. Closing it and setting it back to null makes the next call
     * open the database file again.
     */
    private static SearchDBHelper helper;

    private SearchDBHelper() {
        super(AHBaseApplication.getContext(), DB_NAME, null, 1);
    }

    /**
     * synchronized, so concurrent first calls create only one helper; later calls get the already
     * open database back from getWritableDatabase.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new SearchDBHelper();
        }
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static String getData(String key) {
        Cursor cursor = db().query(TABLE, new String[]{"value"}, "key = ?", new String[]{key}, null, null, null);
        try {
            // Returns null when the key has no row, and also when the stored value itself is null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static void saveData(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // key is the primary key, so CONFLICT_REPLACE overwrites the existing row; saving the same
        // key twice keeps only the last value.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
