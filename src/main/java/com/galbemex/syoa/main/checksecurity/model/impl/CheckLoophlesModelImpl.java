/*
 * Reads the dictionary rows of one type, given by the caller, from the security_data table in
 * security.db. Each row becomes a DictionaryInfo with isradio, obj_id and name filled in. One list
 * instance is cleared and refilled on every call and passed to the callback before the method
 * returns, so the next call empties an earlier result.
 */
package com.galbemex.syoa.main.checksecurity.model.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galbemex.syoa.application.MyApplication;
import com.galbemex.syoa.main.checksecurity.db.DictionarDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.model.ICheckLoophlesModel;
import com.galbemex.syoa.main.checksecurity.model.IModel;

import java.util.ArrayList;
import java.util.List;

public class CheckLoophlesModelImpl implements ICheckLoophlesModel {

    private List<DictionaryInfo> lists = new ArrayList<>();
    private DictionarDBHelper helper;
    private SQLiteDatabase db;

    public CheckLoophlesModelImpl() {
        helper = new DictionarDBHelper(MyApplication.getContext(), "security.db", null, 1);
        db = helper.getWritableDatabase();
    }

    @Override
    public void getLists(IModel.CallBack callBack,String type) {
        lists.clear();
        String selection = "type = ?"; //条件
        // "" + type makes a null type into the text "null", so it matches only rows of that type.
        String[] selectionArgs = {""+type}; //条件数值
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
