/*
 * Callback contract for two groups of DictionaryInfo option lists, HNGYH and SYGC, each with
 * single-choice and multiple-choice adapter calls. setSingleLisener carries no group suffix, while
 * every other listener call names its group.
 */
package com.galbemex.syoa.main.checksecurity.view;

import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;

import java.util.List;

public interface IIndoorPipeView {

    void setSingleLisenerHNGYH();

    void setMulipeLisenerHNGYH();

    void setSingleAdapterHNGYH(List<DictionaryInfo> mHNGYHList);

    void setMulipleAdapterHNGYH(List<DictionaryInfo> mMUHNGYHList);

    void setSingleLisener();

    void setMulipleLisenerSYGC();

    void setSingleAdapterSYGC(List<DictionaryInfo> mSYGCList);

    void setMulipleAdapterSYGC(List<DictionaryInfo> mMUSYGCList);
}
