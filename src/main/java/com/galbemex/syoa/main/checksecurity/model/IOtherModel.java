/*
 * Contract for loading lists for an obj string and saving a SubmitAllInfo under an object id,
 * reporting through CallBack.
 */
package com.galbemex.syoa.main.checksecurity.model;

import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;

public interface IOtherModel extends IModel{
    void getLists(String obj,CallBack callBack);
    void saveData(SubmitAllInfo info, String objid,CallBack callBack);
}
