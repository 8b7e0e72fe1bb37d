package com.galbemex.syoa.main.checksecurity.persenter;

/**
 * Description:已查用户列表
 */
public interface ICheckListPersenter {

    /**
     * 展示未查用户列表
     */
    void getCheckList();

    /**
     * 根据条件查找用户列表
     *
     * @param search
     */
    void getCheckListBySearch(String search);

    /**
     * 展示 已查或未查
     *
     * @param type
     */
    void getCheckList(int type);

    /**
     * 下拉刷新重新获取任务列表
     */
    void getCheckListByRefresh();

    /**
     * 删除未传的安检信息
     *
     * @param clientNo
     */
    void deleteSql(String clientNo);
}
