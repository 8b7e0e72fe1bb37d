package com.galbemex.syoa.main.checksecurity.persenter;

/**
 * Description:安检任务列表
 */
public interface IAddrListPersenter {
    /**
     * 获取安检任务列表
     */
    void getAddrList();

    /**
     * 查询所有树根
     */
    void queryDictionariesData();
}
