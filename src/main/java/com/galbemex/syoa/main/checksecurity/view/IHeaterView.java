/*
 * Callback contract that passes DictionaryInfo option lists to a screen in five groups, SFYRSQ,
 * RSQLX, RSQYH, AZWZ and LJFS, with single-choice and multiple-choice listener and adapter calls
 * in each group. The names are spelled "Muliple" and "Adpter" here, and an implementing class must
 * match these spellings exactly for its methods to count as overrides.
 */
package com.galbemex.syoa.main.checksecurity.view;

import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;

import java.util.List;

public interface IHeaterView {

    void setSingleLisenerSFYRSQ();

    void setMulipleLisenerSFYRSQ();

    void setSingleAdpterSFYRSQ(List<DictionaryInfo> mSFYRSQList);

    void setMulipleAdpterSFYRSQ(List<DictionaryInfo> mMUSFYRSQList);


    void setSingleLisenerRSQLX();

    void setMulipleLisenerRSQLX();

    void setSingleAdpterRSQLX(List<DictionaryInfo> mSFSRQLXList);

    void setMulipleAdpterRSQLX(List<DictionaryInfo> mMUSFSRQLXList);


    void setSingleLisenerRSQYH();

    void setMulipleLisenerRSQYH();

    void setSingleAdpterRSQYH(List<DictionaryInfo> mRSQYHList);

    void setMulipleAdpterRSQYH(List<DictionaryInfo> mMURSQYHList);


    void setSingleLisenerAZWZ();

    void setMulipleLisenerAZWZ();

    void setSingleAdpterAZWZ(List<DictionaryInfo> mAZWZList);

    void setMulipleAdpterAZWZ(List<DictionaryInfo> mMUAZWZList);


    void setSingleLisenerLJFS();

    void setMulipleLisenerLJFS();

    void setSingleAdpterLJFS(List<DictionaryInfo> mLJFSList);

    void setMulipleAdpterLJFS(List<DictionaryInfo> mMULJFSList);
}
