/*
 * Contract for fetching a single list, delivered through the supplied CallBack.
 */
package com.galbemex.syoa.main.checksecurity.model;

public interface ISercurityGasMeaterModel extends IModel{
    void getGasMeaterList(CallBack callBack);
}
