/*
 * Callback contract for one group of DictionaryInfo option lists, with a single-choice and a
 * multiple-choice call each for the adapter and for the listener. The two adapter calls take
 * separate lists.
 */
package com.galbemex.syoa.main.checksecurity.view;

import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;

import java.util.List;

public interface ISecurityGasMeterView {
    void setSingleAdatper(List<DictionaryInfo> BFBXList);

    void setSingleLisenter();


    void setMultipleAdatper(List<DictionaryInfo> mMUCJBXList);

    void setMultipleLisenter();
}
