/*
 * Declares one method that loads details for a client number, given an Android Context.
 */
package com.galbemex.syoa.main.checksecurity.persenter;

import android.content.Context;

public interface IQureySecurityDetailPersenter {
    void getDetailsUserInfo(String clientNo,Context context);
}
