/*
 * Saves one inspection's base information into a local SQLite table whose name is "sy" followed by
 * the given table name, with rows matched by client number. savaData opens security.db and counts
 * the rows that have the same clientno. It then calls update when one or more exist, or insetData
 * otherwise. Both helpers write through the dbCommit field that savaData has just opened, so they
 * only work after it runs, and both finish by calling onSuccess with an empty string. The two
 * column sets differ: insert stores latitude and longitude, while update stores listsRHOriginal.
 */
package com.galbemex.syoa.main.checksecurity.model.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galbemex.syoa.application.MyApplication;
import com.galbemex.syoa.main.checksecurity.db.CommitDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;
import com.galbemex.syoa.main.checksecurity.model.IModel;
import com.galbemex.syoa.main.checksecurity.model.ISecurityBaseInfoModel;

/**
 * Description:安检基础信息Model的实现
 */
public class SecurityBaseInfoModelImpl implements ISecurityBaseInfoModel {
    /**
     * Set by each savaData call and read by update and insetData.
     */
    private SQLiteDatabase dbCommit;
    private CommitDBHelper dbHelperCommit;

    @Override
    public void savaData(SubmitAllInfo submitAllInfo, final String tableName, final IModel.CallBack callBack) {
        // A new helper and database handle are created on every save; security.db at version 1 is
        // the same file the dictionary models open.
        dbHelperCommit = new CommitDBHelper(MyApplication.getContext(), "security.db", null, 1);
        dbCommit = dbHelperCommit.getWritableDatabase();
        // Concatenating with "" makes the bind argument a string, so a null client number is
        // searched as the text "null".
        Cursor cursor = dbCommit.query("sy" + tableName, null, "clientno = ?", new String[]{"" + submitAllInfo.getClientNo()}, null, null, null);
        int count = 0;
        // count stays 0 for an empty result; with duplicate rows it exceeds 1, and update then
        // rewrites every matching row.
        if (cursor.moveToFirst()) {
            count = cursor.getCount();
        }
        cursor.close();
        if (count != 0) {
            update(submitAllInfo, tableName, callBack);
        } else {
            insetData(submitAllInfo, tableName, callBack);
        }
    }

    /**
     * 更新本地已经保存过的数据
     *
     * @param submitAllInfo
     * @param tableName
     * @param callBack
     */
    private void update(SubmitAllInfo submitAllInfo, final String tableName, final IModel.CallBack callBack) {
        ContentValues values = new ContentValues();
        values.put("obj_id", submitAllInfo.getMeterBookNo());

        values.put("recordid", submitAllInfo.getRecordid());
        values.put("clientno", submitAllInfo.getClientNo());
        values.put("clientname", submitAllInfo.getClientname());
        values.put("checkaddr", submitAllInfo.getCheckaddr());
        values.put("tel1", submitAllInfo.getTel1());
        values.put("clientaddr", submitAllInfo.getClientaddr());
        values.put("meterBookNo", submitAllInfo.getRecordid());
        values.put("state", submitAllInfo.getState());
        values.put("stateMemo", submitAllInfo.getStateMemo());
        //处理隐患问题
        StringBuilder yh = new StringBuilder("");//新版的隐患内容
        StringBuilder yhOriginal = new StringBuilder("");//原版隐患内容
        // Both lists are read at index i, so listsRHOriginal must be at least as long as listsRH.
        // Each entry is followed by a comma: ["a","b"] becomes "a,b,", and an empty list stores
        // "".
        for (int i = 0; i < submitAllInfo.getListsRH().size(); i++) {
            yh.append(submitAllInfo.getListsRH().get(i) + ",");
            yhOriginal.append(submitAllInfo.getListsRHOriginal().get(i) + ",");
        }
        values.put("listsRH", yh.toString());
        values.put("listsRHOriginal", yhOriginal.toString());
        // Here the client number is bound directly, without the "" prefix used in the lookup in
        // savaData.
        dbCommit.update("sy" + tableName, values, "clientno = ?", new String[]{submitAllInfo.getClientNo()});
        Cursor cursor = dbCommit.query("sy" + tableName, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                cursor.moveToNext();
            }
        }
        cursor.close();
        callBack.onSuccess("");
    }

    /**
     * 如果本次数据没有保存进数据库中，则直接通过insert存储数据
     *
     * @param submitAllInfo
     * @param tableName
     * @param callBack
     */
    private void insetData(SubmitAllInfo submitAllInfo, final String tableName, final IModel.CallBack callBack) {
        // If insertOrThrow throws, the exception leaves the method before setTransactionSuccessful
        // and onSuccess run.
        dbCommit.beginTransaction();  //手动设置开始事务
        ContentValues values = new ContentValues();

        values.put("obj_id", submitAllInfo.getMeterBookNo());
        values.put("latitude", submitAllInfo.getLatitude());
        values.put("longitude", submitAllInfo.getLongitude());
        values.put("recordid", submitAllInfo.getRecordid());
        values.put("clientno", submitAllInfo.getClientNo());
        values.put("clientname", submitAllInfo.getClientname());
        values.put("checkaddr", submitAllInfo.getCheckaddr());
        values.put("tel1", submitAllInfo.getTel1());
        values.put("clientaddr", submitAllInfo.getClientaddr());

        values.put("meterBookNo", submitAllInfo.getRecordid());
        values.put("state", submitAllInfo.getState());
        values.put("stateMemo", submitAllInfo.getStateMemo());//完善后的具体隐患
        //处理隐患问题
        StringBuilder yh = new StringBuilder("");
        // Only listsRH is joined here, with the same trailing-comma format as update.
        for (int i = 0; i < submitAllInfo.getListsRH().size(); i++) {
            yh.append(submitAllInfo.getListsRH().get(i) + ",");
        }
        values.put("listsRH", yh.toString());
        dbCommit.insertOrThrow("sy" + tableName, null, values);
        dbCommit.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        dbCommit.endTransaction(); //处理完成
        Cursor cursor = dbCommit.query("sy" + tableName, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                cursor.moveToNext();
            }
        }
        cursor.close();
        callBack.onSuccess("");
    }
}
