/*
 * Callback contract for five groups of DictionaryInfo option lists, CFLX, SFZL, YQHJ, XC and CFTY:
 * all single-choice listener and adapter calls are declared first, then the multiple-choice ones,
 * and onSaveSucsess closes the list. The multiple-choice listener call for XC is spelled
 * setMuliplelisenterXC, unlike the others, so an implementer must use that exact name.
 */
package com.galbemex.syoa.main.checksecurity.view;

import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;

import java.util.List;

public interface IOtherView {
    void setSingleLisenerCFLX();

    void setSingleAdapterCFLX(List<DictionaryInfo> mCFLXList);


    void setSingleLisenerSFZL();

    void setSingleAdapterSFZL(List<DictionaryInfo> mSFZLList);

    void setSingleLisenerYQHJ();

    void setSingleAdapterYQHJ(List<DictionaryInfo> mYQHJList);

    void setSingleLisenerXC();

    void setSingleAdapterXC(List<DictionaryInfo> mXCList);

    void setSingleLisenerCFTY();

    void setSingleAdapterCFTY(List<DictionaryInfo> mCFTYList);


    void setMulipleLisenerCFLX();

    void setMulipleAdapterCFLX(List<DictionaryInfo> mMUCFLXList);

    void setMulipleLisenerSFZL();

    void setMulipleAdapterSFZL(List<DictionaryInfo> mMUSFZLList);

    void setMulipleLisenerYQHJ();

    void setMulipleAdapterYQHJ(List<DictionaryInfo> mMUYQHJList);

    void setMuliplelisenterXC();

    void setMulipleAdapterXC(List<DictionaryInfo> mMUXCList);

    void setMulipleLisenerCFTY();

    void setMulipleAdapterCFTY(List<DictionaryInfo> mMUCFTYList);

    void onSaveSucsess();
}
