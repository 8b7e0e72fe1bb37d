/*
 * Declares a single no-argument callback, onSuccess, for implementers.
 */
package com.galbemex.syoa.activity.pay;

/**
 * print sucess
 */

public interface PrintSucess {
    void onSuccess();
}
