/*
 * Screen contract with single-choice and multiple-choice adapter setup, item listener setup and a
 * save-success callback; none of these calls passes data.
 */
package com.galbemex.syoa.main.checksecurity.view;

public interface ISecurityBaseInfoView {
    void setSingleAdapter();

    void setItemListener();

    void setMultipleAdapter();

    void onSaveSuccess();
}
