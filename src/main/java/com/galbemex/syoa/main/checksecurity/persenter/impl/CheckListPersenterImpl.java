/*
 * Drives a list of CheckUserInfo rows: each public method asks CheckListModelImpl for rows and
 * pushes them to ICheckListView. getCheckList does the first load, creating the adapter and
 * listener and closing the dialog. The refresh and paged variants only feed data and call
 * notifyDataChanged, so they work on what that first load set up. Search results go through a
 * separate set of view methods. deleteSql forwards a client number to the model without reporting
 * back.
 */
package com.galbemex.syoa.main.checksecurity.persenter.impl;

import android.content.Context;

import com.galbemex.syoa.main.checksecurity.entity.CheckUserInfo;
import com.galbemex.syoa.main.checksecurity.model.ICheckListModel;
import com.galbemex.syoa.main.checksecurity.model.IModel;
import com.galbemex.syoa.main.checksecurity.model.impl.CheckListModelImpl;
import com.galbemex.syoa.main.checksecurity.persenter.ICheckListPersenter;
import com.galbemex.syoa.main.checksecurity.view.ICheckListView;

import java.util.List;

public class CheckListPersenterImpl implements ICheckListPersenter {

    private ICheckListView view;

    private ICheckListModel model;

    public CheckListPersenterImpl(ICheckListView view, String meterBookNo, Context context){
        this.view = view;
        // The meter book number is handed to the model once here; no later method passes a
        // different one, so every query runs against it.
        model = new CheckListModelImpl(meterBookNo, context);
    }

    @Override
    public void getCheckList(){
        model.getList(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<CheckUserInfo> lists = (List<CheckUserInfo>) success;
                view.addAddrList(lists);
                view.setAdapter();
                view.setListenter();
                // The dialog is dismissed on both success and error, so a failed load still closes
                // it.
                view.disMissDialog();
            }

            @Override
            public void onError(Object errer) {
                view.disMissDialog();
            }
        });
    }

    @Override
    public void getCheckListByRefresh(){
        model.getList(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<CheckUserInfo> lists = (List<CheckUserInfo>) success;
                view.addAddrList(lists);
                // No adapter or listener is created here; the new rows reach the screen only
                // through notifyDataChanged on the adapter the view already holds.
                view.notifyDataChanged();
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }

    @Override
    public void getCheckList(int start){
        // start goes to the model's paging overload, and the rows go to addAllAddrList instead of
        // addAddrList before the existing adapter is notified.
        model.getList(start, new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<CheckUserInfo> lists = (List<CheckUserInfo>) success;
                view.addAllAddrList(lists);
                view.notifyDataChanged();
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }

    @Override
    public void getCheckListBySearch(String search){
        model.getListBySearch(search, new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<CheckUserInfo> listsSearch = (List<CheckUserInfo>) success;
                // Search rows use their own list, adapter and listener methods, so the main list
                // calls are not touched.
                view.addAddrListBySearch(listsSearch);
                view.setAdapterBySearch();
                view.setListenterBySearch();
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }

    @Override
    public void deleteSql(String clientno){
        // Both callbacks are empty, so the view gets no word on whether the delete went through.
        model.deleteSQL(clientno, new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {

            }

            @Override
            public void onError(Object errer) {

            }
        });
    }
}
