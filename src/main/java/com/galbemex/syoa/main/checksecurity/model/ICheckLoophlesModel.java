/*
 * Contract for fetching lists for a where argument, with results passed to the CallBack.
 */
package com.galbemex.syoa.main.checksecurity.model;

public interface ICheckLoophlesModel extends IModel{
    void getLists(CallBack callBack, String where);
}
