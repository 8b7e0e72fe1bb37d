/*
 * Opens an SQLite database file through SQLiteOpenHelper. onCreate and onUpgrade are empty, so a
 * newly created database gets no tables and a version change alters nothing.
 */
package com.galbemex.syoa.main.checksecurity.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galbemex.syoa.main.checksecurity.entity.AddrListInfo;

import java.util.List;

/**
 * Describe:数据存储本地
 */
public class CommitDBHelper extends SQLiteOpenHelper{

    private List<AddrListInfo> lists;

    public CommitDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }

    public CommitDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version, List<AddrListInfo> lists){
        super(context, name, factory, version);
        // The second constructor also stores a reference to the caller's AddrListInfo list rather
        // than a copy.
        this.lists = lists;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
