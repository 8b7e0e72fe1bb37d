/*
 * Contract for a model that loads five option lists, one per method, each delivered through the
 * CallBack given.
 */
package com.galbemex.syoa.main.checksecurity.model;

public interface IHeaterModel extends IModel{
    void getSFYRSQList(CallBack callBack);
    void getRSQLXList(CallBack callBack);
    void getRSQAZWZList(CallBack callBack);
    void getRSQLJFSList(CallBack callBack);
    void getRSQYHList(CallBack callBack);
}
