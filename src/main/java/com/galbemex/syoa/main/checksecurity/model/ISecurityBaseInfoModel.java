/*
 * Contract for saving a SubmitAllInfo record under an object id, with the outcome reported through
 * CallBack.
 */
package com.galbemex.syoa.main.checksecurity.model;

import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;

public interface ISecurityBaseInfoModel extends IModel{
    void savaData(SubmitAllInfo SubmitAllInfo, String objId, CallBack callBack);
}
