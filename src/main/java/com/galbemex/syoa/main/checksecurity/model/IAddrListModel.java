/*
 * Contract for the address-list model: fetch the list and dictionary data, read the stored
 * dictionary version, and save, clear or create local tables, with results returned through
 * CallBack.
 */
package com.galbemex.syoa.main.checksecurity.model;

import com.galbemex.syoa.main.checksecurity.entity.AddrListInfo;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;

import java.util.List;

public interface IAddrListModel extends IModel{
    void getAddrList(CallBack callBack);
    void queryDictionariesData(String timeVersion,CallBack callBack);
    void queryDictionariesVersion(CallBack callBack);
    void saveInfo(List<DictionaryInfo> listDir);
    void delete();
    void creatTable(List<AddrListInfo> list);
}
