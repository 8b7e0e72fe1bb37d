/*
 * Loads a dictionary list for one of five category codes from the model and configures the
 * matching view controls, and also passes a submission to the model to be saved. The presenter
 * creates its own model in the constructor and calls back into the view it was given. When a list
 * arrives, the isradio value of its first entry picks the path. The value "0" gives single-adapter
 * and single-listener setup, and any other value gives the multiple pair. Each category code has
 * its own pair of view methods. Once a save succeeds, the view is told through onSaveSucsess.
 */
package com.galbemex.syoa.main.checksecurity.persenter.impl;

import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;
import com.galbemex.syoa.main.checksecurity.model.IModel;
import com.galbemex.syoa.main.checksecurity.model.IOtherModel;
import com.galbemex.syoa.main.checksecurity.model.impl.OtherModelImpl;
import com.galbemex.syoa.main.checksecurity.persenter.IOtherPersenter;
import com.galbemex.syoa.main.checksecurity.view.IOtherView;

import java.util.List;

public class OtherPersenterImpl implements IOtherPersenter {
    private IOtherView view;
    private IOtherModel model;

    /**
     * The model is built here rather than passed in, so each presenter owns a separate
     * OtherModelImpl instance.
     */
    public OtherPersenterImpl(IOtherView view) {
        this.view = view;
        model = new OtherModelImpl();
    }

    @Override
    public void getList(final String type) {
        // type is final so the anonymous callback can read it when the result arrives, where it
        // selects the switch branch.
        model.getLists(type, new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) { // 需要注意，类型的转换
                // The model must deliver a List of DictionaryInfo as the success object, since
                // this unchecked cast assumes it.
                List<DictionaryInfo> lists = (List<DictionaryInfo>) success;
                // An empty list makes no view call at all, so the view keeps whatever adapter and
                // listener it already had.
                if (lists.size() > 0) {
                    // Only the first entry's flag is read, and it sets the mode for the whole
                    // list. For example, if type is "YQHJ" and the first isradio is "0", the view
                    // gets setSingleAdapterYQHJ and then setSingleLisenerYQHJ.
                    String isRadio = lists.get(0).getIsradio();
                    // A type matching none of the five cases falls through the switch with no view
                    // call.
                    switch (type) {
                        case "CFLX":
                            if (isRadio.equals("0")) {
                                view.setSingleAdapterCFLX(lists);
                                view.setSingleLisenerCFLX();
                            } else {
                                view.setMulipleAdapterCFLX(lists);
                                view.setMulipleLisenerCFLX();
                            }
                            break;
                        case "YQHJ":
                            if (isRadio.equals("0")) {
                                view.setSingleAdapterYQHJ(lists);
                                view.setSingleLisenerYQHJ();
                            } else {
                                view.setMulipleAdapterYQHJ(lists);
                                view.setMulipleLisenerYQHJ();
                            }
                            break;
                        case "XCFS":
                            if (isRadio.equals("0")) {
                                view.setSingleAdapterXC(lists);
                                view.setSingleLisenerXC();
                            } else {
                                view.setMulipleAdapterXC(lists);
                                view.setMuliplelisenterXC();
                            }
                            break;
                        case "CFTY":
                            if (isRadio.equals("0")) {
                                view.setSingleAdapterCFTY(lists);
                                view.setSingleLisenerCFTY();
                            } else {
                                view.setMulipleAdapterCFTY(lists);
                                view.setMulipleLisenerCFTY();
                            }
                            break;
                        // The "SFZH" code drives the view methods suffixed SFZL.
                        case "SFZH":
                            if (isRadio.equals("0")) {
                                view.setSingleAdapterSFZL(lists);
                                view.setSingleLisenerSFZL();
                            } else {
                                view.setMulipleAdapterSFZL(lists);
                                view.setMulipleLisenerSFZL();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }

    @Override
    public void saveData(SubmitAllInfo submitAllInfo, String tableName) {
        // The view hears back only through onSuccess, and nothing is passed on to it from onError.
        model.saveData(submitAllInfo, tableName, new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                view.onSaveSucsess();
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }
}
