/*
 * Loads dictionary rows from security_data for three types, "LGWZ", "LGYH" and "FMYH", one type
 * per method, and passes each result to the caller's callback before returning. Each method runs
 * the same query and mapping, and they differ only in the type string. All three share the
 * database handle opened by the constructor and the single lists field, which every call clears
 * and refills.
 */
package com.galbemex.syoa.main.checksecurity.model.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galbemex.syoa.application.MyApplication;
import com.galbemex.syoa.main.checksecurity.db.DictionarDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.model.IModel;
import com.galbemex.syoa.main.checksecurity.model.IStandPipeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:燃气立管实现Model层
 */
public class StandPipeModeImpl implements IStandPipeModel {
    /**
     * Shared by all three getters; a list handed to one callback is emptied and overwritten by the
     * next getter call on this instance.
     */
    private List<DictionaryInfo> lists = new ArrayList<>();
    private DictionarDBHelper helper;
    private SQLiteDatabase db;
    private IModel.CallBack callBack;

    /**
     * Opens security.db once per instance; later queries reuse db.
     */
    public StandPipeModeImpl() {
        helper = new DictionarDBHelper(MyApplication.getContext(), "security.db", null, 1);
        db = helper.getWritableDatabase();//创建数据库
    }

    @Override
    public void getLGWZLists(IModel.CallBack callBack) {
        this.callBack = callBack;
        lists.clear();
        Cursor cursor;
        // The final null is the limit, so all matching rows are returned, with no ordering
        // applied.
        cursor = db.query("security_data", null, "type = ?", new String[]{"LGWZ"}, null, null, null, null);

        // An empty result skips the loop, and the callback then receives an empty list.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DictionaryInfo zdInfo = new DictionaryInfo();
                zdInfo.setIsradio(cursor.getString(cursor.getColumnIndex("isradio")));
                zdInfo.setObj_id(cursor.getString(cursor.getColumnIndex("obj_id")));
                zdInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                lists.add(zdInfo);
                cursor.moveToNext();
            }
        }
        cursor.close();
        callBack.onSuccess(lists);
    }

    @Override
    public void getLGYHLists(IModel.CallBack callBack) {
        this.callBack = callBack;
        lists.clear();
        Cursor cursor;
        // Same query as getLGWZLists, with type "LGYH"; the mapping must stay in step with the
        // other two copies.
        cursor = db.query("security_data", null, "type = ?", new String[]{"LGYH"}, null, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DictionaryInfo zdInfo = new DictionaryInfo();
                zdInfo.setIsradio(cursor.getString(cursor.getColumnIndex("isradio")));
                zdInfo.setObj_id(cursor.getString(cursor.getColumnIndex("obj_id")));
                zdInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                lists.add(zdInfo);
                cursor.moveToNext();
            }
        }
        cursor.close();
        callBack.onSuccess(lists);
    }

    @Override
    public void getFMYHLists(IModel.CallBack callBack) {
        this.callBack = callBack;
        lists.clear();
        Cursor cursor;
        // Same pattern, with type "FMYH"; a missing isradio, obj_id or name column makes getString
        // fail here, as in the other methods.
        cursor = db.query("security_data", null, "type = ?", new String[]{"FMYH"}, null, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DictionaryInfo zdInfo = new DictionaryInfo();
                zdInfo.setIsradio(cursor.getString(cursor.getColumnIndex("isradio")));
                zdInfo.setObj_id(cursor.getString(cursor.getColumnIndex("obj_id")));
                zdInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                lists.add(zdInfo);
                cursor.moveToNext();
            }
        }
        cursor.close();
        callBack.onSuccess(lists);
    }
}
