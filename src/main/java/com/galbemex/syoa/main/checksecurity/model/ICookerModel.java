/*
 * Contract for a model that loads five option lists, each delivered through the CallBack passed
 * in.
 */
package com.galbemex.syoa.main.checksecurity.model;

public interface ICookerModel extends IModel{
    void getSYQKList(CallBack callBack);
    void getAZFSList(CallBack callBack);
    void getZJYHList(CallBack callBack);
    void getLJFSList(CallBack callBack);
    void getLJGSYQKList(CallBack callBack);
}
