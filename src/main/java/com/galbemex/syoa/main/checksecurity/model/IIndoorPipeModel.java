/*
 * Contract for loading two lists, each delivered through the supplied CallBack.
 */
package com.galbemex.syoa.main.checksecurity.model;

public interface IIndoorPipeModel extends IModel{
    void getSYGCList(CallBack callBack);
    void getHNGYHList(CallBack callBack);
}
