/*
 * Fills five dictionary-backed choice lists on ICookerView, each through its own method on
 * CookerModelImpl and its own adapter/listener pair. Every method follows one shape: fetch the
 * list, cast it to DictionaryInfo, and if it is not empty choose single or multiple selection from
 * the first entry's isradio flag. Unlike CheckLoophlesPersenterImpl, an empty list leads to no
 * view call at all, so that widget stays as it was. The methods share only the view and model
 * fields and can run in any order. Every error callback is empty.
 */
package com.galbemex.syoa.main.checksecurity.persenter.impl;

import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.model.ICookerModel;
import com.galbemex.syoa.main.checksecurity.model.IModel;
import com.galbemex.syoa.main.checksecurity.model.impl.CookerModelImpl;
import com.galbemex.syoa.main.checksecurity.persenter.ICookerPersenter;
import com.galbemex.syoa.main.checksecurity.view.ICookerView;

import java.util.List;

public class CookerPersenterImpl implements ICookerPersenter {

    private ICookerView view;

    private ICookerModel model;

    public CookerPersenterImpl(ICookerView view){
        this.view = view;
        // The model is created here without arguments, and each presenter instance holds its own.
        model = new CookerModelImpl();
    }

    @Override
    public void getSYQKList(){
        model.getSYQKList(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<DictionaryInfo> lists = (List<DictionaryInfo>) success;
                // The size check guards get(0), which would throw IndexOutOfBoundsException on an
                // empty list.
                if (lists.size() > 0){
                    // If the first entry's isradio is "0", setSingleAdapterSYQK and then
                    // setSingleLisenerSYQK run; any other value, such as "1", runs the Mutiple
                    // pair. Later entries are not checked.
                    if (lists.get(0).getIsradio().equals("0")){
                        view.setSingleAdapterSYQK(lists);
                        view.setSingleLisenerSYQK();
                    } else {
                        view.setMutipleAdapterSYQK(lists);
                        view.setMutipleLisenerSYQK();
                    }
                }
            }

            // A failure makes no view call, so the SYQK widget keeps its previous state.
            @Override
            public void onError(Object errer) {

            }
        });
    }

    @Override
    public void getAZFSList(){
        // This method follows the same flow as getSYQKList and feeds the AZFS adapter and
        // listener.
        model.getAZFSList(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<DictionaryInfo> lists = (List<DictionaryInfo>) success;
                if (lists.size() > 0){
                    if (lists.get(0).getIsradio().equals("0")){
                        view.setSingleAdapterAZFS(lists);
                        view.setSingleLisenerAZFS();
                    } else {
                        view.setMutipleAdapterAZFS(lists);
                        view.setMutipleLisenerAZFS();
                    }
                }
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }

    @Override
    public void getLJFSList(){
        // This method follows the same flow and feeds the LJFS pair; the listener is always set
        // after its adapter.
        model.getLJFSList(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<DictionaryInfo> lists = (List<DictionaryInfo>) success;
                if (lists.size() > 0){
                    if (lists.get(0).getIsradio().equals("0")){
                        view.setSingleAdapterLJFS(lists);
                        view.setSingleLisenerLJFS();
                    } else {
                        view.setMutipleAdapterLJFS(lists);
                        view.setMutipleLisenerLJFS();
                    }
                }
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }

    @Override
    public void getLJGSYQKList(){
        // The model method is getLJGSYQKList, but the view methods it feeds carry the LJGQK
        // suffix.
        model.getLJGSYQKList(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<DictionaryInfo> lists = (List<DictionaryInfo>) success;
                if (lists.size() > 0){
                    if (lists.get(0).getIsradio().equals("0")){
                        view.setSingleAdapterLJGQK(lists);
                        view.setSingleLisenerLJGQK();
                    } else {
                        view.setMutipleAdapterLJGQK(lists);
                        view.setMutipleLisenerLJGQK();
                    }
                }
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }

    @Override
    public void getZJYHList(){
        // This method follows the same flow and feeds the ZJYH pair; an empty list or an error
        // leaves that widget unchanged.
        model.getZJYHList(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<DictionaryInfo> lists = (List<DictionaryInfo>) success;
                if (lists.size() > 0){
                    if (lists.get(0).getIsradio().equals("0")){
                        view.setSingleAdapterZJYH(lists);
                        view.setSingleLisenerZJYH();
                    } else {
                        view.setMutipleAdapterZJYH(lists);
                        view.setMutipleLisenerZJYH();
                    }
                }
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }
}
