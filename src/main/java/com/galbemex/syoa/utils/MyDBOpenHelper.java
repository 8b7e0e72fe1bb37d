/*
 * Creates the books table in the meter-reading database the first time the database is opened. IF
 * NOT EXISTS leaves an existing table alone, and onUpgrade does nothing, so raising the version
 * leaves this schema unchanged.
 */
package com.galbemex.syoa.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 抄表的本地数据库（allinfo.db）。每个抄表本的用户存在 BooksActivity 建的 "books" + 抄表本编号 表里，
 * 这里建的 books 表与它们的列相同。
 */
public class MyDBOpenHelper extends SQLiteOpenHelper {

    public MyDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except id is text, including counts and coordinates. When an insert omits
        // them, flag, state and indexnum start at '0' and showOrHide starts at 'show'.
        db.execSQL("CREATE TABLE IF NOT EXISTS books (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "clientno VARCHAR(20), area VARCHAR(20), meterbook VARCHAR(20), addr VARCHAR(20), "
                + "name VARCHAR(20), readplanid VARCHAR(40), flag VARCHAR(20) default '0', "
                + "state VARCHAR(20) default '0', indexnum VARCHAR(20000) default '0', startNum VARCHAR(20), "
                + "noused VARCHAR(20), maxgasamount VARCHAR(20), endNum VARCHAR(50), "
                + "showOrHide VARCHAR(50) default 'show', longitude VARCHAR(50), latitude VARCHAR(50), "
                + "timeVersion VARCHAR(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
