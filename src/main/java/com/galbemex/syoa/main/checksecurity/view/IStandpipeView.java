/*
 * Callback contract for three groups of DictionaryInfo option lists, FMYH, LGYH and LGWZ, each
 * with single-choice and multiple-choice listener and adapter calls. The names use the spellings
 * "Lisenter" and "Adatper", which implementers must match exactly.
 */
package com.galbemex.syoa.main.checksecurity.view;

import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;

import java.util.List;

public interface IStandpipeView {
    void setSingleLisenterFMYH();

    void setMultipleLisenterFMYH();

    void setSingleAdatperFMYH(List<DictionaryInfo> mFMList);

    void setMultipleAdatperFMYH(List<DictionaryInfo> mMUFMList);


    void setSingleLisenterLGYH();

    void setMultipleLisenterLGYH();

    void setSingleAdatperLGYH(List<DictionaryInfo> mStandpipeAdapter);

    void setMultipleAdatperLGYH(List<DictionaryInfo> mMultipleStandpipeAdapter);

    void setSingleLisenterLGWZ();

    void setMultipleLisenterLGWZ();

    void setSingleAdatperLGWZ(List<DictionaryInfo> mStandpipePositionAdapter);

    void setMultipleAdatperLGWZ(List<DictionaryInfo> mMultipleStandpipePositionAdapter);
}
