/*
 * Contract for fetching three separate lists, each delivered through its CallBack.
 */
package com.galbemex.syoa.main.checksecurity.model;

public interface IStandPipeModel extends IModel{
    void getLGYHLists(CallBack callBack);
    void getLGWZLists(CallBack callBack);
    void getFMYHLists(CallBack callBack);
}
