/*
 * Fetches the detail records for one record id through the model and shows them on the view. The
 * constructor creates the model. The Android Context is handed to the model together with the
 * callback. On success the result is cast to a List of QuerySecurityDetails and passed whole to
 * showView.
 */
package com.galbemex.syoa.main.checksecurity.persenter.impl;

import android.content.Context;

import com.galbemex.syoa.main.checksecurity.entity.QuerySecurityDetails;
import com.galbemex.syoa.main.checksecurity.model.IModel;
import com.galbemex.syoa.main.checksecurity.model.IQuerySecurityDetailsModel;
import com.galbemex.syoa.main.checksecurity.model.impl.QuerySecurityDetailsModelImpl;
import com.galbemex.syoa.main.checksecurity.persenter.IQureySecurityDetailPersenter;
import com.galbemex.syoa.main.checksecurity.view.IQureySecurityDetailView;

import java.util.List;

public class QureySecurityDetailsPersenterImpl implements IQureySecurityDetailPersenter {
    private IQureySecurityDetailView view;
    private IQuerySecurityDetailsModel model;

    public QureySecurityDetailsPersenterImpl(IQureySecurityDetailView view) {
        this.view = view;
        model = new QuerySecurityDetailsModelImpl();
    }

    @Override
    public void getDetailsUserInfo(String recordId, Context context) {
        model.getUserInfoDetails(recordId, new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<QuerySecurityDetails> lists = (List<QuerySecurityDetails>) success;
                // There is no size check here, so an empty list is still passed to showView.
                view.showView(lists);
            }

            @Override
            public void onError(Object errer) {

            }
        }, context);
    }
}
