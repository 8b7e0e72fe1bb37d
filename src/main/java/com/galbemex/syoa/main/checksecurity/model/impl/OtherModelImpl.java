/*
 * Stores and reads inspection data in a local SQLite database opened once per instance. getLists
 * reads option rows of one type from the shared security_data table. saveData writes one submitted
 * inspection into a per-meter-book table named "sy" plus the meter book number. It first counts
 * rows with the submitted client number, then routes to insetData when there are none or to update
 * otherwise, so a repeat save for the same client rewrites that row instead of adding one. Both
 * write paths flatten list answers into comma-terminated strings and call the callback
 * synchronously on the caller's thread.
 */
package com.galbemex.syoa.main.checksecurity.model.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galbemex.syoa.application.MyApplication;
import com.galbemex.syoa.main.checksecurity.db.DictionarDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;
import com.galbemex.syoa.main.checksecurity.model.IModel;
import com.galbemex.syoa.main.checksecurity.model.IOtherModel;

import java.util.ArrayList;
import java.util.List;

/**
 * All methods run on the calling thread and share the single db handle opened in the constructor;
 * nothing in this class closes it.
 */
public class OtherModelImpl implements IOtherModel {
    /**
     * Reused across getLists calls: it is cleared and refilled each time, so a list handed to an
     * earlier callback changes on the next call.
     */
    private List<DictionaryInfo> lists = new ArrayList<>();
    private DictionarDBHelper dbHelper;
    /**
     * Writable handle fetched once in the constructor and used by every query, insert and update
     * below.
     */
    private SQLiteDatabase db;

    public OtherModelImpl(){
        // Database file security.db at version 1; the handle is fetched eagerly here, so later
        // calls never open it themselves.
        dbHelper = new DictionarDBHelper(MyApplication.getContext(),"security.db",null,1);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Selects every security_data row whose type column equals the given type and copies only
     * isradio, obj_id and name into DictionaryInfo objects, in cursor order. When nothing matches,
     * the callback still runs and receives the emptied list.
     */
    @Override
    public void getLists(String type, IModel.CallBack callback) {
        lists.clear();
        // The type is passed as a bound argument; prefixing "" turns a null type into the text
        // "null" rather than a null binding.
        Cursor cursor = db.query("security_data",null,"type = ?", new String[]{ "" + type }, null, null, null,null);
        // moveToFirst is false for an empty result, which skips the loop entirely; otherwise the
        // loop walks until isAfterLast.
        if (cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                DictionaryInfo info = new DictionaryInfo();
                // getColumnIndex gives -1 for an absent column, so these three column names must
                // exist in security_data for getString to succeed.
                info.setIsradio(cursor.getString(cursor.getColumnIndex("isradio")));
                info.setObj_id(cursor.getString(cursor.getColumnIndex("obj_id")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                lists.add(info);
                cursor.moveToNext();
            }
        }
        // The cursor is closed before the callback, which receives only the copied objects, never
        // the cursor.
        cursor.close();
        callback.onSuccess(lists);
    }

    /**
     * Upsert keyed on client number. For example, meterBookNo "1002" targets table sy1002; a count
     * of 0 matching rows inserts, and any higher count updates. The table must already exist, or
     * the query fails.
     */
    @Override
    public void saveData(SubmitAllInfo submitAllInfo,String meterBookNo,IModel.CallBack callback) {
        Cursor cursor = db.query("sy"+meterBookNo,null,"clientno = ?", new String[]{submitAllInfo.getClientNo() + ""},null,null,null);
        int count = 0;
        // count is read only after moveToFirst succeeds, so it stays 0 for an empty result.
        if (cursor.moveToFirst()){
            count = cursor.getCount();
        }
        cursor.close();
        if (count == 0){
            insetData(submitAllInfo,meterBookNo,callback);
        } else {
            update(submitAllInfo,meterBookNo,callback);
        }
    }

    /**
     * Builds one ContentValues row from the submission and inserts it inside a transaction.
     * Section fields are written only when their switch or selection enables them, so disabled
     * sections leave those columns at their table defaults. Each enabled list is joined with a
     * comma after every element, e.g. items a and b give "a,b," and an empty list gives "".
     */
    private void insetData(SubmitAllInfo submitAllInfo,String meterBookNo,final IModel.CallBack callback){
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("latitude",submitAllInfo.getLatitude());
        values.put("longitude",submitAllInfo.getLongitude());
        values.put("obj_id",submitAllInfo.getMeterBookNo());
        values.put("recordid",submitAllInfo.getRecordid());
        values.put("clientno",submitAllInfo.getClientNo());
        values.put("clientname",submitAllInfo.getClientname());
        values.put("checkaddr",submitAllInfo.getCheckaddr());
        values.put("tel1",submitAllInfo.getTel1());
        values.put("clientaddr",submitAllInfo.getClientaddr());
        values.put("meterBookNo", submitAllInfo.getRecordid());
        values.put("state", submitAllInfo.getState());
        values.put("meterNo", submitAllInfo.getMeterNo());
        values.put("gasNum", submitAllInfo.getGasNum());
        values.put("productionData", submitAllInfo.getProdutionDate());
        values.put("meterType", submitAllInfo.getMeterType());
        values.put("azwz", submitAllInfo.getAzwz());
        // ContentValues stores the Boolean switch, which SQLite keeps as 1 or 0.
        values.put("gasSwitch", submitAllInfo.isGasSwitch());
        // The description and selected items for this section are stored only while gasSwitch is
        // on.
        if (submitAllInfo.isGasSwitch()) {
            values.put("rqbyhms", submitAllInfo.getRqbyhms());

            StringBuilder listsRQB = new StringBuilder("");
            StringBuilder listsRQBOriginal = new StringBuilder("");
            // getListsRQB must be non-null whenever gasSwitch is on, since size() is called on it
            // directly.
            for (int i = 0; i < submitAllInfo.getListsRQB().size(); i++) {
                listsRQB.append(submitAllInfo.getListsRQB().get(i) + ",");
            }
            values.put("listsRQB", listsRQB.toString());
        }
        values.put("gasMemo", submitAllInfo.getGasMemo());
        values.put("lgwz", submitAllInfo.getLgwz());
        values.put("lgyhSwitch", submitAllInfo.isLgyhSwitch());
        // Same pattern as the gas section: lgyh and its item list are stored only when lgyhSwitch
        // is true.
        if (submitAllInfo.isLgyhSwitch()) {
            values.put("lgyh", submitAllInfo.getLgyh());

            StringBuilder listsLGYH = new StringBuilder("");
            StringBuilder listsLGYHOriginal = new StringBuilder("");
            for (int i = 0; i < submitAllInfo.getListsLGYH().size(); i++) {
                listsLGYH.append(submitAllInfo.getListsLGYH().get(i) + ",");
            }
            values.put("listsLGYH", listsLGYH.toString());
        }

        values.put("fmyhSwitch", submitAllInfo.isFmyhSwitch());
        // fmyh and listsFMYH are written only when fmyhSwitch is true.
        if (submitAllInfo.isFmyhSwitch()) {
            values.put("fmyh", submitAllInfo.getFmyh());

            StringBuilder listsFMYH = new StringBuilder("");
            StringBuilder listsFMYHOriginal = new StringBuilder("");
            for (int i = 0; i < submitAllInfo.getListsFMYH().size(); i++) {
                listsFMYH.append(submitAllInfo.getListsFMYH().get(i) + ",");
            }
            values.put("listsFMYH", listsFMYH.toString());
        }
        values.put("sygc", submitAllInfo.getSygc());
        values.put("hngSwitch", submitAllInfo.isHngSwitch());
        // hngyhms and listsHNGYH are written only when hngSwitch is true.
        if (submitAllInfo.isHngSwitch()) {
            values.put("hngyhms", submitAllInfo.getHngyhms());

            StringBuilder listsHNGYH = new StringBuilder("");
            StringBuilder listsHNGYHOriginal = new StringBuilder("");
            for (int i = 0; i < submitAllInfo.getListsHNGYH().size(); i++) {
                listsHNGYH.append(submitAllInfo.getListsHNGYH().get(i) + ",");
            }
            values.put("listsHNGYH", listsHNGYH.toString());
        }
        values.put("syqk", submitAllInfo.getSyqk());

        values.put("cookieCN", submitAllInfo.getCookieCN());
        // Cookware columns azfs through zjxhbh are written when cookieCN is null or differs from
        // the literal shown; that single literal value skips the whole block.
        if (submitAllInfo.getCookieCN() == null || !submitAllInfo.getCookieCN().equals("无灶具")){
            values.put("azfs", submitAllInfo.getAzfs());
            values.put("ljfs", submitAllInfo.getLjfs());
            values.put("ljgqk", submitAllInfo.getLjgqk());
            values.put("zjyhSwitch", submitAllInfo.isZjyhSwitch());
            if (submitAllInfo.isZjyhSwitch()) {
                values.put("zjyh", submitAllInfo.getZjyh());

                StringBuilder listsZJYH = new StringBuilder("");
                StringBuilder listsZJYHOriginal = new StringBuilder("");
                for (int i = 0; i < submitAllInfo.getListsZJYH().size(); i++) {
                    listsZJYH.append(submitAllInfo.getListsZJYH().get(i) + ",");
                }
                values.put("listsZJYH", listsZJYH.toString());
            }
            values.put("zjxhbh", submitAllInfo.getZjxhbh());
        }

        values.put("sfyrsq", submitAllInfo.getSfyrsq());
        values.put("heaterCN", submitAllInfo.getHeaterCN());
        // Heater columns are written when heaterCN is null or differs from the literal shown; a
        // match skips reqazwz through rsqjxhbh.
        if (submitAllInfo.getHeaterCN() == null || !submitAllInfo.getHeaterCN().equals("没有")) {
            values.put("reqazwz", submitAllInfo.getReqazwz());
            values.put("rsqljfs", submitAllInfo.getRsqljfs());
            values.put("rsqlx", submitAllInfo.getRsqlx());
            values.put("rsqyhSwitch", submitAllInfo.isRsqyhSwitch());
            if (submitAllInfo.isRsqyhSwitch()) {
                values.put("rsqyh", submitAllInfo.getRsqyh());

                StringBuilder listsRSQYH = new StringBuilder("");
                StringBuilder listsRSQYHOriginal = new StringBuilder("");
                for (int i = 0; i < submitAllInfo.getListsRSQYH().size(); i++) {
                    listsRSQYH.append(submitAllInfo.getListsRSQYH().get(i) + ",");
                }
                values.put("listsRSQYH", listsRSQYH.toString());
            }
            values.put("rsqjxhbh", submitAllInfo.getRsqjxhbh());
        }

        values.put("jlfs", submitAllInfo.getJlfs());
        values.put("lgjl", submitAllInfo.getLgjl());
        values.put("fmjl", submitAllInfo.getFmjl());
        values.put("fngjl", submitAllInfo.getFngjl());
        values.put("glxjl", submitAllInfo.getGlxjl());
        values.put("ajdh", submitAllInfo.getAjdh());
        values.put("ajdbh", submitAllInfo.getAjdbh());
        values.put("sfjq", submitAllInfo.getSfjq());
        values.put("sfzh", submitAllInfo.getSfzh());
        values.put("cflx", submitAllInfo.getCflx());
        values.put("cfty", submitAllInfo.getCfty());
        values.put("yqhj", submitAllInfo.getYqhj());
        // GasMixingSwitch holds the qhy string itself, not a boolean.
        values.put("GasMixingSwitch", submitAllInfo.getQhy());
        // The item list is kept only when qhy is exactly "1"; a null qhy is checked first, so it
        // skips the block without failing.
        if (submitAllInfo.getQhy() != null && submitAllInfo.getQhy().equals("1")) {

            StringBuilder listsQHY = new StringBuilder("");
            StringBuilder listsQHYOriginal = new StringBuilder("");
            for (int i = 0; i < submitAllInfo.getListsQHY().size(); i++) {
                listsQHY.append(submitAllInfo.getListsQHY().get(i) + ",");
            }
            values.put("listsQHY", listsQHY.toString());
        }
        values.put("xcfs", submitAllInfo.getXcfs());
        values.put("memo", submitAllInfo.getMemo());
        // Unlike the other lists, listsYXZL is written on every insert, so getListsYXZL must never
        // be null here.
        StringBuilder listsYXZL = new StringBuilder("");
        StringBuilder listsYXZLOriginal = new StringBuilder("");
        for (int i = 0; i < submitAllInfo.getListsYXZL().size(); i++) {
            listsYXZL.append(submitAllInfo.getListsYXZL().get(i) + ",");
        }
        values.put("listsYXZL", listsYXZL.toString());
        // insertOrThrow raises an exception on failure instead of returning -1, so the callback is
        // not reached when the row cannot be inserted.
        db.insertOrThrow("sy"+meterBookNo,null,values);
        // Marking success before endTransaction commits the insert; ending without this mark would
        // roll it back.
        db.setTransactionSuccessful();
        db.endTransaction();

        Cursor cursor = db.query("sy"+meterBookNo,null,null,null,null,null,null);
        if (cursor.moveToFirst()){
            while(!cursor.isAfterLast()){
                cursor.moveToNext();
            }
        }
        cursor.close();
        // Success carries an empty string, so callers receive no row id.
        callback.onSuccess("");
    }

    /**
     * Rewrites every row in the table whose clientno matches, using the same field mapping as
     * insetData. It also writes the parallel *Original lists and blanks listsRH and
     * listsRHOriginal. Columns of disabled sections are absent from values, so the update leaves
     * their earlier contents untouched rather than clearing them.
     */
    private void update(SubmitAllInfo submitAllInfo,String meterBookNo,IModel.CallBack callback) {
        ContentValues values = new ContentValues();
        values.put("latitude",submitAllInfo.getLatitude());
        values.put("longitude",submitAllInfo.getLongitude());
        values.put("obj_id",submitAllInfo.getMeterBookNo());
        values.put("recordid",submitAllInfo.getRecordid());
        values.put("clientno",submitAllInfo.getClientNo());
        values.put("clientname",submitAllInfo.getClientname());
        values.put("checkaddr",submitAllInfo.getCheckaddr());
        values.put("tel1",submitAllInfo.getTel1());
        values.put("clientaddr",submitAllInfo.getClientaddr());
        values.put("meterBookNo", submitAllInfo.getRecordid());
        values.put("state", submitAllInfo.getState());
        values.put("listsRH","");
        values.put("listsRHOriginal","");
        values.put("meterNo", submitAllInfo.getMeterNo());
        values.put("gasNum", submitAllInfo.getGasNum());
        values.put("productionData", submitAllInfo.getProdutionDate());
        values.put("meterType", submitAllInfo.getMeterType());
        values.put("azwz", submitAllInfo.getAzwz());
        values.put("gasSwitch", submitAllInfo.isGasSwitch());
        if (submitAllInfo.isGasSwitch()) {
            values.put("rqbyhms", submitAllInfo.getRqbyhms());

            StringBuilder listsRQB = new StringBuilder("");
            StringBuilder listsRQBOriginal = new StringBuilder("");
            for (int i = 0; i < submitAllInfo.getListsRQB().size(); i++) {
                listsRQB.append(submitAllInfo.getListsRQB().get(i) + ",");
                // The Original list is read at the same index, so it must have at least as many
                // items as listsRQB; a shorter one throws IndexOutOfBoundsException.
                listsRQBOriginal.append(submitAllInfo.getListsRQBOriginal().get(i) + ",");
            }
            values.put("listsRQB", listsRQB.toString());
            values.put("listsRQBOriginal", listsRQBOriginal.toString());
        }
        values.put("gasMemo", submitAllInfo.getGasMemo());
        values.put("lgwz", submitAllInfo.getLgwz());
        values.put("lgyhSwitch", submitAllInfo.isLgyhSwitch());
        if (submitAllInfo.isLgyhSwitch()) {
            values.put("lgyh", submitAllInfo.getLgyh());

            StringBuilder listsLGYH = new StringBuilder("");
            StringBuilder listsLGYHOriginal = new StringBuilder("");
            for (int i = 0; i < submitAllInfo.getListsLGYH().size(); i++) {
                listsLGYH.append(submitAllInfo.getListsLGYH().get(i) + ",");
                // Same index pairing: listsLGYHOriginal must be at least as long as listsLGYH.
                listsLGYHOriginal.append(submitAllInfo.getListsLGYHOriginal().get(i) + ",");
            }
            values.put("listsLGYH", listsLGYH.toString());
            values.put("listsLGYHOriginal", listsLGYHOriginal.toString());
        }

        values.put("fmyhSwitch", submitAllInfo.isFmyhSwitch());
        if (submitAllInfo.isFmyhSwitch()) {
            values.put("fmyh", submitAllInfo.getFmyh());

            StringBuilder listsFMYH = new StringBuilder("");
            StringBuilder listsFMYHOriginal = new StringBuilder("");
            for (int i = 0; i < submitAllInfo.getListsFMYH().size(); i++) {
                listsFMYH.append(submitAllInfo.getListsFMYH().get(i) + ",");
                listsFMYHOriginal.append(submitAllInfo.getListsFMYHOriginal().get(i) + ",");
            }
            values.put("listsFMYH", listsFMYH.toString());
            values.put("listsFMYHOriginal", listsFMYHOriginal.toString());
        }
        values.put("sygc", submitAllInfo.getSygc());
        values.put("hngSwitch", submitAllInfo.isHngSwitch());
        if (submitAllInfo.isHngSwitch()) {
            values.put("hngyhms", submitAllInfo.getHngyhms());

            StringBuilder listsHNGYH = new StringBuilder("");
            StringBuilder listsHNGYHOriginal = new StringBuilder("");
            for (int i = 0; i < submitAllInfo.getListsHNGYH().size(); i++) {
                listsHNGYH.append(submitAllInfo.getListsHNGYH().get(i) + ",");
                listsHNGYHOriginal.append(submitAllInfo.getListsHNGYHOriginal().get(i) + ",");
            }
            values.put("listsHNGYH", listsHNGYH.toString());
            values.put("listsHNGYHOriginal", listsHNGYHOriginal.toString());
        }
        values.put("syqk", submitAllInfo.getSyqk());

        values.put("cookieCN", submitAllInfo.getCookieCN());
        // getCookieCN must be non-null on this path, since equals is called on it directly.
        if (!submitAllInfo.getCookieCN().equals("无灶具")){
            values.put("azfs", submitAllInfo.getAzfs());
            values.put("ljfs", submitAllInfo.getLjfs());
            values.put("ljgqk", submitAllInfo.getLjgqk());
            values.put("zjyhSwitch", submitAllInfo.isZjyhSwitch());
            if (submitAllInfo.isZjyhSwitch()) {
                values.put("zjyh", submitAllInfo.getZjyh());

                StringBuilder listsZJYH = new StringBuilder("");
                StringBuilder listsZJYHOriginal = new StringBuilder("");
                for (int i = 0; i < submitAllInfo.getListsZJYH().size(); i++) {
                    listsZJYH.append(submitAllInfo.getListsZJYH().get(i) + ",");
                    // listsZJYHOriginal is indexed in step with listsZJYH and needs at least as
                    // many items.
                    listsZJYHOriginal.append(submitAllInfo.getListsZJYHOriginal().get(i) + ",");
                }
                values.put("listsZJYH", listsZJYH.toString());
                values.put("listsZJYHOriginal", listsZJYHOriginal.toString());
            }
            values.put("zjxhbh", submitAllInfo.getZjxhbh());
        }

        values.put("sfyrsq", submitAllInfo.getSfyrsq());
        values.put("heaterCN", submitAllInfo.getHeaterCN());
        // getHeaterCN must be non-null on this path, for the same reason as cookieCN above.
        if (!submitAllInfo.getHeaterCN().equals("没有")) {
            values.put("reqazwz", submitAllInfo.getReqazwz());
            values.put("rsqljfs", submitAllInfo.getRsqljfs());
            values.put("rsqlx", submitAllInfo.getRsqlx());
            values.put("rsqyhSwitch", submitAllInfo.isRsqyhSwitch());
            if (submitAllInfo.isRsqyhSwitch()) {
                values.put("rsqyh", submitAllInfo.getRsqyh());

                StringBuilder listsRSQYH = new StringBuilder("");
                StringBuilder listsRSQYHOriginal = new StringBuilder("");
                for (int i = 0; i < submitAllInfo.getListsRSQYH().size(); i++) {
                    listsRSQYH.append(submitAllInfo.getListsRSQYH().get(i) + ",");
                    listsRSQYHOriginal.append(submitAllInfo.getListsRSQYHOriginal().get(i) + ",");
                }
                values.put("listsRSQYH", listsRSQYH.toString());
                values.put("listsRSQYHOriginal", listsRSQYHOriginal.toString());
            }
            values.put("rsqjxhbh", submitAllInfo.getRsqjxhbh());
        }

        values.put("jlfs", submitAllInfo.getJlfs());
        values.put("lgjl", submitAllInfo.getLgjl());
        values.put("fmjl", submitAllInfo.getFmjl());
        values.put("fngjl", submitAllInfo.getFngjl());
        values.put("glxjl", submitAllInfo.getGlxjl());
        values.put("ajdh", submitAllInfo.getAjdh());
        values.put("ajdbh", submitAllInfo.getAjdbh());
        values.put("sfjq", submitAllInfo.getSfjq());
        values.put("sfzh", submitAllInfo.getSfzh());
        values.put("cflx", submitAllInfo.getCflx());
        values.put("cfty", submitAllInfo.getCfty());
        values.put("yqhj", submitAllInfo.getYqhj());
        values.put("GasMixingSwitch", submitAllInfo.getQhy());
        // As in insetData, both QHY lists are written only when qhy is exactly "1".
        if (submitAllInfo.getQhy() != null && submitAllInfo.getQhy().equals("1")) {

            StringBuilder listsQHY = new StringBuilder("");
            StringBuilder listsQHYOriginal = new StringBuilder("");
            for (int i = 0; i < submitAllInfo.getListsQHY().size(); i++) {
                listsQHY.append(submitAllInfo.getListsQHY().get(i) + ",");
                listsQHYOriginal.append(submitAllInfo.getListsQHYOriginal().get(i) + ",");
            }
            values.put("listsQHY", listsQHY.toString());
            values.put("listsQHYOriginal", listsQHYOriginal.toString());
        }
        values.put("xcfs", submitAllInfo.getXcfs());
        values.put("memo", submitAllInfo.getMemo());
        StringBuilder listsYXZL = new StringBuilder("");
        StringBuilder listsYXZLOriginal = new StringBuilder("");
        // Runs for every update, so both listsYXZL and listsYXZLOriginal must be non-null, and the
        // Original list must be at least as long.
        for (int i = 0; i < submitAllInfo.getListsYXZL().size(); i++) {
            listsYXZL.append(submitAllInfo.getListsYXZL().get(i) + ",");
            listsYXZLOriginal.append(submitAllInfo.getListsYXZLOriginal().get(i) + ",");
        }
        values.put("listsYXZL", listsYXZL.toString());
        values.put("listsYXZLOriginal", listsYXZLOriginal.toString());

        // Runs outside an explicit transaction. The affected-row count returned here is not
        // checked, so the callback reports success even when no row matched.
        db.update("sy"+meterBookNo,values,"clientno = ?", new String[]{submitAllInfo.getClientNo()});
        Cursor cursor = db.query("sy"+meterBookNo,null,null,null,null,null,null);
        if (cursor.moveToFirst()){
            while(!cursor.isAfterLast()){
                cursor.moveToNext();
            }
        }
        cursor.close();

        callback.onSuccess("");
    }
}
