/*
 * Reads every security_data row of type "RQBYHMS" into DictionaryInfo objects holding isradio,
 * obj_id and name, and hands the list to the callback before returning. The database is opened
 * once in the constructor and reused by each call.
 */
package com.galbemex.syoa.main.checksecurity.model.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galbemex.syoa.application.MyApplication;
import com.galbemex.syoa.main.checksecurity.db.DictionarDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.model.IModel;
import com.galbemex.syoa.main.checksecurity.model.ISercurityGasMeaterModel;

import java.util.ArrayList;
import java.util.List;

public class SercurityGasMeaterModelImpl implements ISercurityGasMeaterModel {
    /**
     * Cleared and refilled on each call, so a callback receiver that keeps the list sees it change
     * on the next call.
     */
    private List<DictionaryInfo> lists = new ArrayList<>();
    private DictionarDBHelper helper;
    private SQLiteDatabase db;
    public SercurityGasMeaterModelImpl(){
        helper = new DictionarDBHelper(MyApplication.getContext(), "security.db", null, 1);
        db = helper.getWritableDatabase();//创建数据库
    }
    @Override
    public void getGasMeaterList(IModel.CallBack callBack) {
        lists.clear();
        Cursor cursor;
        cursor = db.query("security_data", null, "type = ?", new String[]{"RQBYHMS"}, null, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DictionaryInfo zdInfo = new DictionaryInfo();
                // getColumnIndex returns -1 when a column is absent, and getString then fails, so
                // the table must have all three columns.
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
