/*
 * Loads the address list and the hazard dictionary through AddrListModelImpl and hands the results
 * to IAddrListView. getAddrList passes each fetched list first to the model's creatTable and then
 * to the view, which receives the data, then an adapter, then a listener, in that order.
 * queryDictionariesData chains two asynchronous model calls: a version lookup, then a data fetch
 * for that version. A non-empty result from the data fetch replaces the stored dictionary. Every
 * error callback is empty, so a failure leaves the view and the stored data as they were.
 */
package com.galbemex.syoa.main.checksecurity.persenter.impl;

import android.content.Context;
import android.util.Log;

import com.galbemex.syoa.main.checksecurity.entity.AddrListInfo;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.model.IAddrListModel;
import com.galbemex.syoa.main.checksecurity.model.IModel;
import com.galbemex.syoa.main.checksecurity.model.impl.AddrListModelImpl;
import com.galbemex.syoa.main.checksecurity.persenter.IAddrListPersenter;
import com.galbemex.syoa.main.checksecurity.view.IAddrListView;

import java.util.List;

public class AddrListPersenterImpl implements IAddrListPersenter {

    private IAddrListView view;

    private IAddrListModel model;

    private Context context;

    public AddrListPersenterImpl(IAddrListView view, Context context){
        // The model is built from the same context the presenter receives, before any query method
        // can run.
        model = new AddrListModelImpl(context);
        this.view = view;
        this.context = context;
    }

    /**
     * 获取地址列表
     */
    @Override
    public void getAddrList(){
        model.getAddrList(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<AddrListInfo> lists = (List<AddrListInfo>) success;
                // creatTable runs before any view call, so on each successful fetch the table step
                // comes before display.
                model.creatTable(lists);
                view.addAddrList(lists);
                view.setAdapter();
                view.setListenter();
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }

    /**
     * 获得隐患字典库数据并更新
     */
    @Override
    public void queryDictionariesData(){
        model.queryDictionariesVersion(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                String verion = (String) success;
                Log.i("liuy", "onSuccess: " + verion);
                // An empty version string falls back to "00001", so a data request is still made
                // when no version comes back.
                if (verion.equals("")) verion = "00001";

                model.queryDictionariesData(verion, new IModel.CallBack() {

                    @Override
                    public void onSuccess(Object success) {
                        List<DictionaryInfo> lists = (List<DictionaryInfo>) success;
                        // An empty result skips both steps, so the stored dictionary is kept
                        // rather than cleared; otherwise delete is called before saveInfo writes
                        // the new list.
                        if (lists.size() != 0){
                            model.delete();
                            model.saveInfo(lists);
                        }
                    }

                    @Override
                    public void onError(Object errer) {

                    }
                });
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }
}
