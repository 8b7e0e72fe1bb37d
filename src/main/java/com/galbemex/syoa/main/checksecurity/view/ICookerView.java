/*
 * Callback contract that hands a screen DictionaryInfo option lists in five groups, marked SYQK,
 * LJGQK, AZFS, LJFS and ZJYH. Each group has four calls: single-choice and multiple-choice
 * listener setup, and a single-choice and a multiple-choice adapter call, each taking its own
 * list. IHeaterView also has an LJFS group with the same parameter names, spelled differently, so
 * one class implementing both needs two sets of methods.
 */
package com.galbemex.syoa.main.checksecurity.view;

import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;

import java.util.List;

public interface ICookerView {
    void setSingleLisenerSYQK();

    void setMutipleLisenerSYQK();

    void setSingleAdapterSYQK(List<DictionaryInfo> mSYQKList);

    void setMutipleAdapterSYQK(List<DictionaryInfo> mMUSYQKList);

    void setSingleLisenerLJGQK();

    void setMutipleLisenerLJGQK();

    void setSingleAdapterLJGQK(List<DictionaryInfo> mLJGQKList);

    void setMutipleAdapterLJGQK(List<DictionaryInfo> mMULJGQKList);


    void setSingleLisenerAZFS();

    void setMutipleLisenerAZFS();

    void setSingleAdapterAZFS(List<DictionaryInfo> mAZFSList);

    void setMutipleAdapterAZFS(List<DictionaryInfo> mMUAZFSList);


    void setSingleLisenerLJFS();

    void setMutipleLisenerLJFS();

    void setSingleAdapterLJFS(List<DictionaryInfo> mLJFSList);

    void setMutipleAdapterLJFS(List<DictionaryInfo> mMULJFSList);


    void setSingleLisenerZJYH();

    void setMutipleLisenerZJYH();

    void setSingleAdapterZJYH(List<DictionaryInfo> mSFYZJYHList);

    void setMutipleAdapterZJYH(List<DictionaryInfo> mMUSFYZJYHList);
}
