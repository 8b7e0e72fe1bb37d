/*
 * Requests the gas meter dictionary list from the model and configures the view to match it. When
 * the list arrives it is stored in the lists field, replacing the empty ArrayList set at
 * construction. The first entry's isradio value then picks the path: "0" gives a single adapter
 * and single listener, and anything else gives the multiple pair. An empty result leaves the view
 * untouched.
 */
package com.galbemex.syoa.main.checksecurity.persenter.impl;

import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.model.IModel;
import com.galbemex.syoa.main.checksecurity.model.ISercurityGasMeaterModel;
import com.galbemex.syoa.main.checksecurity.model.impl.SercurityGasMeaterModelImpl;
import com.galbemex.syoa.main.checksecurity.persenter.ISecurityGasMeaterPersenter;
import com.galbemex.syoa.main.checksecurity.view.ISecurityGasMeterView;

import java.util.ArrayList;
import java.util.List;

public class SecurityGasMeaterPersenterImpl implements ISecurityGasMeaterPersenter {
    private ISecurityGasMeterView view;
    private ISercurityGasMeaterModel model;
    private List<DictionaryInfo> lists = new ArrayList<>();

    public SecurityGasMeaterPersenterImpl(ISecurityGasMeterView view) {
        this.view = view;
        model = new SercurityGasMeaterModelImpl();
    }

    @Override
    public void getGasMeaterList() {
        model.getGasMeaterList(new IModel.CallBack() {
            @Override
            public void onSuccess(Object success) {
                // The field is reassigned to the model's own list object, so after each successful
                // call it holds the latest result.
                lists = (List<DictionaryInfo>) success;
                if (lists.size() > 0) {
                    // For example, a first entry with isradio "1" leads to
                    // setMultipleAdatper(lists) and then setMultipleLisenter().
                    if (lists.get(0).getIsradio().equals("0")) {
                        view.setSingleAdatper(lists);
                        view.setSingleLisenter();
                    } else {
                        view.setMultipleAdatper(lists);
                        view.setMultipleLisenter();
                    }
                }
            }

            @Override
            public void onError(Object errer) {

            }
        });
    }
}
