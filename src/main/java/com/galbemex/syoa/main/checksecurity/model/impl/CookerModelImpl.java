/*
 * Supplies the option lists for a cooker inspection form by reading the security_data table in
 * security.db. Each method reads one row type: SYQK, AZFS, LJFS, LJGQK or ZJYH. Each clears the
 * one shared list, walks the cursor row by row into DictionaryInfo objects, closes the cursor and
 * calls the callback before returning. All five methods reuse that list, so the next call on the
 * same instance clears the result of the one before. A receiver that needs two lists at once must
 * copy the first before asking for the second.
 */
package com.galbemex.syoa.main.checksecurity.model.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galbemex.syoa.application.MyApplication;
import com.galbemex.syoa.main.checksecurity.db.DictionarDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.model.ICookerModel;
import com.galbemex.syoa.main.checksecurity.model.IModel;

import java.util.ArrayList;
import java.util.List;

public class CookerModelImpl implements ICookerModel {

    /**
     * Shared by all five methods and handed to the callback directly, not copied.
     */
    private List<DictionaryInfo> lists = new ArrayList<>();
    private DictionarDBHelper helper;
    private SQLiteDatabase db;

    public CookerModelImpl() {
        helper = new DictionarDBHelper(MyApplication.getContext(), "security.db", null, 1);
        // Opened once here; every method reads through this handle and none of them closes it.
        db = helper.getWritableDatabase();
    }

    /**
     * 1.使用燃气具使用情况
     */
    @Override
    public void getSYQKList(IModel.CallBack callBack) {
        lists.clear();
        String selection = "type = ?"; //条件
        String[] selectionArgs = {"SYQK"}; //条件数值
        Cursor c = db.query("security_data",null,selection,selectionArgs,null,null,null,null);
        // moveToFirst is false when no row has this type, so the callback then gets an empty list,
        // not an error.
        if(c.moveToFirst()){
            while (!c.isAfterLast()){
                DictionaryInfo info = new DictionaryInfo();
                // The table must have isradio, obj_id and name columns; getColumnIndex is looked
                // up again for every row.
                info.setIsradio(c.getString(c.getColumnIndex("isradio")));
                info.setObj_id(c.getString(c.getColumnIndex("obj_id")));
                info.setName(c.getString(c.getColumnIndex("name")));
                // Only this method sets flag, to "0" for every entry; the other four methods leave
                // flag unset.
                info.setFlag("0");
                lists.add(info);
                c.moveToNext();
            }
        }
        c.close();
        callBack.onSuccess(lists);
    }

    /**
     * 2.燃气具安装方式
     */
    @Override
    public void getAZFSList(IModel.CallBack callBack) {
        // Same cursor walk as getSYQKList, but with type AZFS and no flag.
        lists.clear();
        String selection = "type = ?"; //条件
        String[] selectionArgs = {"AZFS"}; //条件数值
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

    /**
     * Reads rows typed LJFS, using the same walk and the same shared list.
     */
    @Override
    public void getLJFSList(IModel.CallBack callBack) {
        lists.clear();
        String selection = "type = ?"; //条件
        String[] selectionArgs = {"LJFS"}; //条件数值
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
    public void getLJGSYQKList(IModel.CallBack callBack) {
        lists.clear();
        String selection = "type = ?"; //条件
        // Reads rows typed LJGQK.
        String[] selectionArgs = {"LJGQK"}; //条件数值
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

    /**
     * Reads rows typed ZJYH; like the others, it empties whatever list an earlier call delivered.
     */
    @Override
    public void getZJYHList(IModel.CallBack callBack) {
        lists.clear();
        String selection = "type = ?"; //条件
        String[] selectionArgs = {"ZJYH"}; //条件数值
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
