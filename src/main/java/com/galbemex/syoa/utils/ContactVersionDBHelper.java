/*
 * Opens the SQLite database that holds the cached contact version. onCreate makes the
 * single-column text table the first time the database is opened, and onUpgrade changes nothing,
 * so raising the version keeps the old table as it is.
 */
package com.galbemex.syoa.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 通讯录版本库：表 contactversion 只存一行，即本地缓存的通讯录版本号 userContactVersion
 */
public class ContactVersionDBHelper extends SQLiteOpenHelper {

    public ContactVersionDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE contactversion (userContactVersion TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
