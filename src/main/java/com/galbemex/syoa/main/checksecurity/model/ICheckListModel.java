/*
 * Contract for listing items by page, in full or by search string, plus saving and deleting.
 */
package com.galbemex.syoa.main.checksecurity.model;

public interface ICheckListModel extends IModel{
    void getList(int page,CallBack callBack);
    void getList(CallBack callBack);
    void getListBySearch(String str,CallBack callBack);

    void saveInfo();

    void deleteSQL(String book, CallBack callBack);
}
