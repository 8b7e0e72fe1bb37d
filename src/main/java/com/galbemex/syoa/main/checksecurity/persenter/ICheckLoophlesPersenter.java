/*
 * Declares getList, a loader whose String type argument selects which data to fetch.
 */
package com.galbemex.syoa.main.checksecurity.persenter;

public interface ICheckLoophlesPersenter {
    /**
     * 获取列表数据
     *
     * @param type
     */
    void getList(String type);
}
