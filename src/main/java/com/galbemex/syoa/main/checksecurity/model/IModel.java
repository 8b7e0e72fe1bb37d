/*
 * Base of the model interfaces here, supplying the CallBack that hands back results and errors as
 * untyped Objects.
 */
package com.galbemex.syoa.main.checksecurity.model;

public interface IModel {
    interface CallBack{
        void onSuccess(Object data);
        void onError(Object err);
    }
}
