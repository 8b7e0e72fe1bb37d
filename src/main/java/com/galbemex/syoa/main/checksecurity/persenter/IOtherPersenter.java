/*
 * Declares a list loader keyed by type, and saveData, which takes a SubmitAllInfo plus a type
 * string.
 */
package com.galbemex.syoa.main.checksecurity.persenter;

import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;

public interface IOtherPersenter {

    /**
     * 获取数据
     */
    void getList(String type);

    void saveData(SubmitAllInfo submitAllInfo,String type);
}
