/*
 * Fills five dictionary-backed choice lists on IHeaterView. Each getter calls a matching method on
 * HeaterModelImpl. When the returned DictionaryInfo list is not empty, the first entry's isradio
 * flag chooses single ("0") or multiple selection, and an adapter is set before its listener.
 * Empty lists and errors make no view call. The methods share only the view and model fields, so
 * their call order does not matter.
 */
package com.galbemex.syoa.main.checksecurity.persenter.impl;

import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.model.IHeaterModel;
import com.galbemex.syoa.main.checksecurity.model.IModel;
import com.galbemex.syoa.main.checksecurity.model.impl.HeaterModelImpl;
import com.galbemex.syoa.main.checksecurity.persenter.IHeaterPersenter;
import com.galbemex.syoa.main.checksecurity.view.IHeaterView;

import java.util.List;

public class HeaterPersenterImpl implements IHeaterPersenter {

    private IHeaterView view;

    private IHeaterModel model;

    public HeaterPersenterImpl(IHeaterView view){
        this.view = view;
        // The model is built without a context, and each presenter instance owns its own.
        model = new HeaterModelImpl();
    }

    @Override
    public void getSFYRSQList(){
        model.getSFYRSQList(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<DictionaryInfo> lists = (List<DictionaryInfo>) success;
                // The empty check keeps get(0) from throwing and means no adapter is set for an
                // empty dictionary.
                if (lists.size() > 0){
                    // If the first entry's isradio is "0", setSingleAdpterSFYRSQ and
                    // setSingleLisenerSFYRSQ run; "1" or any other value runs the Muliple pair.
                    // Entries after the first are not read.
                    if (lists.get(0).getIsradio().equals("0")){
                        view.setSingleAdpterSFYRSQ(lists);
                        view.setSingleLisenerSFYRSQ();
                    } else{
                        view.setMulipleAdpterSFYRSQ(lists);
                        view.setMulipleLisenerSFYRSQ();
                    }
                }
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }

    @Override
    public void getRSQAZWZList(){
        // This method follows the same flow for the AZWZ pair; the model method has an RSQ prefix
        // that the view methods do not.
        model.getRSQAZWZList(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<DictionaryInfo> lists = (List<DictionaryInfo>) success;
                if (lists.size() > 0){
                    if (lists.get(0).getIsradio().equals("0")){
                        view.setSingleAdpterAZWZ(lists);
                        view.setSingleLisenerAZWZ();
                    } else{
                        view.setMulipleAdpterAZWZ(lists);
                        view.setMulipleLisenerAZWZ();
                    }
                }
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }

    @Override
    public void getRSQLJFSList(){
        // This method follows the same flow; the model's getRSQLJFSList feeds the view's LJFS
        // methods.
        model.getRSQLJFSList(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<DictionaryInfo> lists = (List<DictionaryInfo>) success;
                if (lists.size() > 0){
                    if (lists.get(0).getIsradio().equals("0")){
                        view.setSingleAdpterLJFS(lists);
                        view.setSingleLisenerLJFS();
                    } else{
                        view.setMulipleAdpterLJFS(lists);
                        view.setMulipleLisenerLJFS();
                    }
                }
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }

    @Override
    public void getRSQLXList(){
        // This method follows the same flow for the RSQLX pair.
        model.getRSQLXList(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<DictionaryInfo> lists = (List<DictionaryInfo>) success;
                if (lists.size() > 0){
                    if (lists.get(0).getIsradio().equals("0")){
                        view.setSingleAdpterRSQLX(lists);
                        view.setSingleLisenerRSQLX();
                    } else{
                        view.setMulipleAdpterRSQLX(lists);
                        view.setMulipleLisenerRSQLX();
                    }
                }
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }

    @Override
    public void getRSQYHList(){
        // This method follows the same flow for the RSQYH pair.
        model.getRSQYHList(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                List<DictionaryInfo> lists = (List<DictionaryInfo>) success;
                if (lists.size() > 0){
                    if (lists.get(0).getIsradio().equals("0")){
                        view.setSingleAdpterRSQYH(lists);
                        view.setSingleLisenerRSQYH();
                    } else{
                        view.setMulipleAdpterRSQYH(lists);
                        view.setMulipleLisenerRSQYH();
                    }
                }
            }

            // The error handler is empty, so nothing in the view changes if this fetch fails.
            @Override
            public void onError(Object errer) {

            }
        });
    }
}
