/*
 * Screen contract for an address list, under the IView marker, with calls for adapter setup,
 * listener setup and taking in lists of AddrListInfo.
 */
package com.galbemex.syoa.main.checksecurity.view;

import com.galbemex.syoa.main.checksecurity.entity.AddrListInfo;

import java.util.List;

public interface IAddrListView extends IView {
    void setAdapter();

    void setListenter();

    void addAddrList(List<AddrListInfo> addrListInfos);
}
