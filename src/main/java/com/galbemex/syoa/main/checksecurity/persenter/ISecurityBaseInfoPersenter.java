/*
 * Declares showView, setItemListern and saveData, all returning void; saveData takes a
 * SubmitAllInfo and a type string.
 */
package com.galbemex.syoa.main.checksecurity.persenter;

import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;

/**
 * Description:安检基础信息实现业务层
 */
public interface ISecurityBaseInfoPersenter {
    void showView();

    void saveData(SubmitAllInfo submitAllInfo,String type);

    void setItemListern();
}
