/*
 * Supplies two option lists for an indoor-pipe inspection form by reading the security_data table
 * in security.db, one for type SYGC and one for type HNGYHMS. Each method clears the shared list,
 * copies isradio, obj_id and name from every matching row into a DictionaryInfo, closes the cursor
 * and calls the callback before returning. Both methods reuse one list object, so asking for the
 * second list empties the first.
 */
package com.galbemex.syoa.main.checksecurity.model.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galbemex.syoa.application.MyApplication;
import com.galbemex.syoa.main.checksecurity.db.DictionarDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.model.IIndoorPipeModel;
import com.galbemex.syoa.main.checksecurity.model.IModel;

import java.util.ArrayList;
import java.util.List;

public class IndoorPipeModelImpl implements IIndoorPipeModel {

    /**
     * Handed to the callback without copying; the next call on this object clears it.
     */
    private List<DictionaryInfo> lists = new ArrayList<>();
    private DictionarDBHelper dbHelper;
    private SQLiteDatabase db;

    public IndoorPipeModelImpl() {
        dbHelper = new DictionarDBHelper(MyApplication.getContext(), "security.db", null, 1);
        db = dbHelper.getWritableDatabase();
    }

    @Override
    public void getSYGCList(IModel.CallBack callBack) {
        lists.clear();
        String selection = "type = ?"; //条件
        // Reads rows typed SYGC; with no match, the callback gets an empty list.
        String[] selectionArgs = {"SYGC"}; //条件数值
        Cursor c = db.query("security_data",null,selection,selectionArgs,null,null,null,null);
        if(c.moveToFirst()){
            while (!c.isAfterLast()){
                DictionaryInfo info = new DictionaryInfo();
                info.setIsradio(c.getString(c.getColumnIndex("isradio")));
                info.setObj_id(c.getString(c.getColumnIndex("obj_id")));
                info.setName(c.getString(c.getColumnIndex("name")));
                lists.add(info);
                c.moveToNext();
            }
        }
        c.close();
        callBack.onSuccess(lists);
    }

    @Override
    public void getHNGYHList(IModel.CallBack callBack) {
        lists.clear();
        String selection = "type = ?"; //条件
        // Reads rows typed HNGYHMS.
        String[] selectionArgs = {"HNGYHMS"}; //条件数值
        Cursor c = db.query("security_data",null,selection,selectionArgs,null,null,null,null);
        if(c.moveToFirst()){
            while (!c.isAfterLast()){
                DictionaryInfo info = new DictionaryInfo();
                info.setIsradio(c.getString(c.getColumnIndex("isradio")));
                info.setObj_id(c.getString(c.getColumnIndex("obj_id")));
                info.setName(c.getString(c.getColumnIndex("name")));
                lists.add(info);
                c.moveToNext();
            }
        }
        c.close();
        callBack.onSuccess(lists);
    }
}
