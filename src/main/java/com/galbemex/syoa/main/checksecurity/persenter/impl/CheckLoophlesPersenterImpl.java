/*
 * Loads a dictionary list for one record type and picks a selection widget for it. getList passes
 * the type to CheckLoophlesModelImpl. The callback then switches on that same type to choose one
 * of six adapter/listener pairs on CheckLoophlesView. The isradio flag of the first list entry
 * chooses between the single and the multiple variant, with "0" meaning single. The error callback
 * does nothing.
 */
package com.galbemex.syoa.main.checksecurity.persenter.impl;

import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.model.ICheckLoophlesModel;
import com.galbemex.syoa.main.checksecurity.model.IModel;
import com.galbemex.syoa.main.checksecurity.model.impl.CheckLoophlesModelImpl;
import com.galbemex.syoa.main.checksecurity.persenter.ICheckLoophlesPersenter;
import com.galbemex.syoa.main.checksecurity.view.CheckLoophlesView;

import java.util.List;

public class CheckLoophlesPersenterImpl implements ICheckLoophlesPersenter {

    private CheckLoophlesView view;

    private ICheckLoophlesModel model;

    public CheckLoophlesPersenterImpl(CheckLoophlesView view){
        this.view = view;
        model = new CheckLoophlesModelImpl();
    }

    @Override
    public void getList(final String type){
        model.getLists(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                // Starting from an empty string means an empty list never matches "0", so it goes
                // to the multiple branch of its type and that branch receives zero entries.
                String isRaido = "";
                List<DictionaryInfo> lists = (List<DictionaryInfo>) success;
                if (lists.size() > 0) {
                    // Only the first entry is read, so its flag decides for the whole list.
                    isRaido = lists.get(0).getIsradio();
                }
                // For example, type "LGJL" with a first isradio of "0" calls setSingleAdapterLG
                // and then setSingleLisenerLG; with "1" the Mutiple pair runs instead. A type that
                // matches none of the six cases makes no view call.
                switch (type) {
                    case "JLFS":
                        if (isRaido.equals("0")) {
                            view.setSingleAdapterFS(lists);
                            view.setSingleLisenerFS();
                        } else {
                            view.setMutipleAdapterFS(lists);
                            view.setMutipleLisenerFS();
                        }
                        break;
                    case "LGJL":
                        if (isRaido.equals("0")) {
                            view.setSingleAdapterLG(lists);
                            view.setSingleLisenerLG();
                        } else {
                            view.setMutipleAdapterLG(lists);
                            view.setMutipleLisenerLG();
                        }
                        break;
                    case "FMJL":
                        if (isRaido.equals("0")) {
                            view.setSingleAdapterFM(lists);
                            view.setSingleLisenerFM();
                        } else {
                            view.setMutipleAdapterFM(lists);
                            view.setMutipleLisenerFM();
                        }
                        break;
                    // This case is served by the FNG view methods.
                    case "HNGJL":
                        if (isRaido.equals("0")) {
                            view.setSingleAdapterFNG(lists);
                            view.setSingleLisenerFNG();
                        } else {
                            view.setMutipleAdapterFNG(lists);
                            view.setMutipleLisenerFNG();
                        }
                        break;
                    // This case is served by the JG view methods.
                    case "GLXJL":
                        if (isRaido.equals("0")) {
                            view.setSingleAdapterJG(lists);
                            view.setSingleLisenerJG();
                        } else {
                            view.setMutipleAdapterJG(lists);
                            view.setMutipleLisenerJG();
                        }
                        break;
                    case  "QTLQ":
                        if (isRaido.equals("0")) {
                            view.setSingleAdapterQT(lists);
                            view.setSingleLisenerQT();
                        } else {
                            view.setMutipleAdapterQT(lists);
                            view.setMutipleLisenerQT();
                        }
                        break;
                }
            }

            @Override
            public void onError(Object errer) {

            }
        }, type);
    }
}
