/*
 * Loads three independent dictionary lists, LGWZ, LGYH and FMYH, each through its own model call,
 * and configures the matching view controls. Each callback casts the result to an ArrayList of
 * DictionaryInfo and does nothing when it is empty. Otherwise it reads the first entry's isradio:
 * "0" selects that list's single adapter and listener, and any other value selects the multiple
 * ones. The three loads share only the view and the model set in the constructor, so they may be
 * called in any order.
 */
package com.galbemex.syoa.main.checksecurity.persenter.impl;

import android.util.Log;

import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.model.IModel;
import com.galbemex.syoa.main.checksecurity.model.IStandPipeModel;
import com.galbemex.syoa.main.checksecurity.model.impl.StandPipeModeImpl;
import com.galbemex.syoa.main.checksecurity.persenter.IStandpipePersenter;
import com.galbemex.syoa.main.checksecurity.view.IStandpipeView;

import java.util.ArrayList;

public class StandPipePersenterImpl implements IStandpipePersenter {
    private IStandPipeModel model;
    private IStandpipeView view;

    public StandPipePersenterImpl(IStandpipeView view) {
        this.view = view;
        model = new StandPipeModeImpl();
    }

    @Override
    public void getLGWZLists() {
        model.getLGWZLists(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                // The cast needs an ArrayList specifically, not just any List, for this line to
                // succeed.
                ArrayList<DictionaryInfo> lists = (ArrayList<DictionaryInfo>) success;
                if (lists.size() > 0) {
                    // For example, a first entry with isradio "0" gives setSingleAdatperLGWZ
                    // followed by setSingleLisenterLGWZ.
                    if (lists.get(0).getIsradio().equals("0")) {
                        view.setSingleAdatperLGWZ(lists);
                        view.setSingleLisenterLGWZ();
                    } else {
                        view.setMultipleAdatperLGWZ(lists);
                        view.setMultipleLisenterLGWZ();
                    }
                }
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }

    @Override
    public void getLGYHLists() {
        // Same flow as the LGWZ load, but the flag is also logged before branching.
        model.getLGYHLists(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                ArrayList<DictionaryInfo> lists = (ArrayList<DictionaryInfo>) success;
                if (lists.size() > 0) {
                    String isradio = lists.get(0).getIsradio();
                    // Logs the flag at info level under the tag "devtag", so the chosen mode can
                    // be checked in logcat.
                    Log.i("devtag", "LGYH isradio =  " + isradio);
                    if (isradio.equals("0")) {
                        view.setSingleAdatperLGYH(lists);
                        view.setSingleLisenterLGYH();
                    } else {
                        view.setMultipleAdatperLGYH(lists);
                        view.setMultipleLisenterLGYH();
                    }
                }
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }

    @Override
    public void getFMYHLists() {
        // Same flow again for FMYH, including the flag log.
        model.getFMYHLists(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                ArrayList<DictionaryInfo> lists = (ArrayList<DictionaryInfo>) success;
                if (lists.size() > 0) {
                    String isradio = lists.get(0).getIsradio();
                    Log.i("devtag", "FMYH isradio =  " + isradio);
                    if (isradio.equals("0")) {
                        view.setSingleAdatperFMYH(lists);
                        view.setSingleLisenterFMYH();
                    } else {
                        // In this branch the listener is set before the adapter, the reverse of
                        // the order used by every other branch here.
                        view.setMultipleLisenterFMYH();
                        view.setMultipleAdatperFMYH(lists);
                    }
                }
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }
}
