/*
 * Callback contract a screen implements so that other code can hand it option lists of
 * DictionaryInfo. The calls come in six groups, marked by the suffixes FM, LG, FS, FNG, JG and QT.
 * Each group has the same four calls: listener setup for single choice, listener setup for
 * multiple choice, and an adapter call for each of those two modes that takes its own list. The
 * interface fixes no order between the listener and adapter calls.
 */
package com.galbemex.syoa.main.checksecurity.view;

import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;

import java.util.List;

public interface CheckLoophlesView {
    void setSingleLisenerFM();

    void setMutipleLisenerFM();

    /**
     * The list comes in as a parameter, and the signature does not say whether the implementer may
     * keep it or change it.
     */
    void setSingleAdapterFM(List<DictionaryInfo> mFMYHList);

    void setMutipleAdapterFM(List<DictionaryInfo> mMUFMYHList);


    void setSingleLisenerLG();

    void setMutipleLisenerLG();


    void setSingleAdapterLG(List<DictionaryInfo> mStandpipeAdapter);

    void setMutipleAdapterLG(List<DictionaryInfo> mMultipleStandpipeAdapter);


    void setSingleLisenerFS();

    void setMutipleLisenerFS();

    void setSingleAdapterFS(List<DictionaryInfo> mSFFSList);

    void setMutipleAdapterFS(List<DictionaryInfo> mMUFSList);


    void setSingleLisenerFNG();

    void setMutipleLisenerFNG();

    void setSingleAdapterFNG(List<DictionaryInfo> mSFFNGList);

    void setMutipleAdapterFNG(List<DictionaryInfo> mMUFNGList);

    void setSingleLisenerJG();

    void setMutipleLisenerJG();

    void setSingleAdapterJG(List<DictionaryInfo> mSFJGList);

    void setMutipleAdapterJG(List<DictionaryInfo> mMUJGList);

    void setSingleLisenerQT();

    void setMutipleLisenerQT();

    void setSingleAdapterQT(List<DictionaryInfo> mSFQTList);

    void setMutipleAdapterQT(List<DictionaryInfo> mMUQTList);
}
