/*
 * Supplies the option lists for a water-heater inspection form from the security_data table in
 * security.db. There is one row type per method: SFYRSQ, REQAZWZ, RSQLJFS, RSQLX and RSQYH. Each
 * method clears the shared list, reads every matching row into a DictionaryInfo (isradio, obj_id,
 * name), closes the cursor and passes the list to the callback before returning. The list object
 * is the same across calls, so the next call empties a list an earlier callback received. Copy it
 * if two option sets are needed together.
 */
package com.galbemex.syoa.main.checksecurity.model.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galbemex.syoa.application.MyApplication;
import com.galbemex.syoa.main.checksecurity.db.DictionarDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.model.IHeaterModel;
import com.galbemex.syoa.main.checksecurity.model.IModel;

import java.util.ArrayList;
import java.util.List;

public class HeaterModelImpl implements IHeaterModel {

    /**
     * One list for all five methods; it is cleared at the start of each and passed out without
     * copying.
     */
    private List<DictionaryInfo> lists = new ArrayList<>();
    private DictionarDBHelper helper;
    private SQLiteDatabase db;

    public HeaterModelImpl() {
        helper = new DictionarDBHelper(MyApplication.getContext(), "security.db", null, 1);
        // Opened in the constructor and kept for the life of the object; no method here closes it.
        db = helper.getWritableDatabase();
    }

    @Override
    public void getSFYRSQList(IModel.CallBack callBack) {
        lists.clear();
        String selection = "type = ?"; //条件
        // Reads rows typed SFYRSQ.
        String[] selectionArgs = {"SFYRSQ"}; //条件数值
        Cursor c = db.query("security_data",null,selection,selectionArgs,null,null,null,null);
        // An empty cursor skips the loop, so the callback gets an empty list when no row has this
        // type.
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
        // Closed before the callback runs, since every field value has already been copied into
        // DictionaryInfo strings.
        c.close();
        callBack.onSuccess(lists);
    }

    @Override
    public void getRSQAZWZList(IModel.CallBack callBack) {
        lists.clear();
        String selection = "type = ?"; //条件
        // Reads rows typed REQAZWZ; the type code is the only thing that differs from the other
        // methods.
        String[] selectionArgs = {"REQAZWZ"}; //条件数值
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
    public void getRSQLJFSList(IModel.CallBack callBack) {
        lists.clear();
        String selection = "type = ?"; //条件
        // Reads rows typed RSQLJFS.
        String[] selectionArgs = {"RSQLJFS"}; //条件数值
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
    public void getRSQLXList(IModel.CallBack callBack) {
        lists.clear();
        String selection = "type = ?"; //条件
        // Reads rows typed RSQLX.
        String[] selectionArgs = {"RSQLX"}; //条件数值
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
    public void getRSQYHList(IModel.CallBack callBack) {
        lists.clear();
        String selection = "type = ?"; //条件
        // Reads rows typed RSQYH; the missing-row and shared-list behaviour is the same as in
        // getSFYRSQList.
        String[] selectionArgs = {"RSQYH"}; //条件数值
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
