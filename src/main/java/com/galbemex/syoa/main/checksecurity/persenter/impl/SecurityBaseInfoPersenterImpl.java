/*
 * Relays view setup calls and saves a submission through a model created in the constructor.
 * showView and setItemListern each forward to a single view method without touching the model.
 * saveData passes the submission and table name to the model's savaData. When the model reports
 * success, it calls onSaveSuccess on the view.
 */
package com.galbemex.syoa.main.checksecurity.persenter.impl;

import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;
import com.galbemex.syoa.main.checksecurity.model.IModel;
import com.galbemex.syoa.main.checksecurity.model.ISecurityBaseInfoModel;
import com.galbemex.syoa.main.checksecurity.model.impl.SecurityBaseInfoModelImpl;
import com.galbemex.syoa.main.checksecurity.persenter.ISecurityBaseInfoPersenter;
import com.galbemex.syoa.main.checksecurity.view.ISecurityBaseInfoView;

import java.util.ArrayList;
import java.util.List;

public class SecurityBaseInfoPersenterImpl implements ISecurityBaseInfoPersenter {
    private ISecurityBaseInfoView view;
    private ISecurityBaseInfoModel model;
    private List<String> lists = new ArrayList<>();

    public SecurityBaseInfoPersenterImpl(ISecurityBaseInfoView view) {
        this.view = view;
        model = new SecurityBaseInfoModelImpl();
    }

    @Override
    public void showView() {
        view.setSingleAdapter();
    }

    @Override
    public void setItemListern() {
        view.setItemListener();
    }

    @Override
    public void saveData(SubmitAllInfo submitAllInfo, String tableName) {
         // Only a successful save reaches the view, because onError leaves the view untouched.
         model.savaData(submitAllInfo, tableName, new IModel.CallBack() {
             @Override
             public void onSuccess(Object success) {
                 view.onSaveSuccess();
             }

             @Override
             public void onError(Object errer) {

             }
         });
    }
}
