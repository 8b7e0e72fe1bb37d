/*
 * Contract for loading user details from a string argument, with a Context passed in.
 */
package com.galbemex.syoa.main.checksecurity.model;

import android.content.Context;

public interface IQuerySecurityDetailsModel extends IModel{
    void getUserInfoDetails(String in, CallBack callBack, Context context);
}
