/*
 * Screen contract for a list of CheckUserInfo with separate adapter, listener and data calls for a
 * search mode, plus calls to refresh the display and close a dialog; unlike IAddrListView it does
 * not extend IView.
 */
package com.galbemex.syoa.main.checksecurity.view;

import com.galbemex.syoa.main.checksecurity.entity.CheckUserInfo;

import java.util.List;

public interface ICheckListView {
    void setAdapter();

    void setAdapterBySearch();

    void setListenter();

    void setListenterBySearch();

    void addAddrList(List<CheckUserInfo> checkUserInfoList);

    void addAddrListBySearch(List<CheckUserInfo> checkUserInfoList);

    void addAllAddrList(List<CheckUserInfo> checkUserInfoList);

    void notifyDataChanged();

    void disMissDialog();
}
