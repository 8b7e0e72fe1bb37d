/*
 * Opens the local dictionary database and creates its single table the first time the database
 * file is created. onUpgrade does nothing, so a higher version number leaves the existing table as
 * it is.
 */
package com.galbemex.syoa.main.checksecurity.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Describe:安检字典存储本地(security.db 的 security_data 表，每个选项一行)
 */
public class DictionarDBHelper extends SQLiteOpenHelper {

    public DictionarDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                             int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE security_data (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type VARCHAR(20),isradio VARCHAR(20),obj_id VARCHAR(20),name VARCHAR(40))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
