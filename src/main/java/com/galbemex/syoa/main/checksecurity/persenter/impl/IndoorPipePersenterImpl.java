/*
 * Fills two dictionary-backed choice lists on IIndoorPipeView from IndoorPipeModelImpl. Both
 * methods take the returned DictionaryInfo list and skip it if it is empty. Otherwise the first
 * entry's isradio flag chooses single ("0") or multiple selection, with an adapter call followed
 * by a listener call. Error callbacks do nothing.
 */
package com.galbemex.syoa.main.checksecurity.persenter.impl;

import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.model.IIndoorPipeModel;
import com.galbemex.syoa.main.checksecurity.model.IModel;
import com.galbemex.syoa.main.checksecurity.model.impl.IndoorPipeModelImpl;
import com.galbemex.syoa.main.checksecurity.persenter.IIndoorPipePersenter;
import com.galbemex.syoa.main.checksecurity.view.IIndoorPipeView;

import java.util.List;

public class IndoorPipePersenterImpl implements IIndoorPipePersenter {

    private IIndoorPipeView view;

    private IIndoorPipeModel model;

    public IndoorPipePersenterImpl(IIndoorPipeView view){
        this.view = view;
        model = new IndoorPipeModelImpl();
    }

    @Override
    public void getSYGCList(){
        model.getSYGCList(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<DictionaryInfo> lists = (List<DictionaryInfo>) success;
                // An empty list makes no view call, and this check also keeps get(0) from
                // throwing.
                if (lists.size() > 0) {
                    // Only the first entry's flag is read, so it decides the selection mode for
                    // the whole list.
                    if (lists.get(0).getIsradio().equals("0")){
                        view.setSingleAdapterSYGC(lists);
                        view.setSingleLisener();
                    } else {
                        view.setMulipleAdapterSYGC(lists);
                        view.setMulipleLisenerSYGC();
                    }
                }
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }

    @Override
    public void getHNGYHList(){
        // This method follows the same flow as getSYGCList for the HNGYH pair. A first isradio of
        // "1", or any value other than "0", runs setMulipleAdapterHNGYH and setMulipeLisenerHNGYH.
        model.getHNGYHList(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<DictionaryInfo> lists = (List<DictionaryInfo>) success;
                if (lists.size() > 0){
                    if (lists.get(0).getIsradio().equals("0")){
                        view.setSingleAdapterHNGYH(lists);
                        view.setSingleLisenerHNGYH();
                    } else {
                        view.setMulipleAdapterHNGYH(lists);
                        view.setMulipeLisenerHNGYH();
                    }
                }
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }
}
