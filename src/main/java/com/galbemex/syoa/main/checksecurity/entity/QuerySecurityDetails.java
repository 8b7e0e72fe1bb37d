/*
 * Receives a client's details for one inspection record through six setters. No getters exist, so
 * the values cannot be read back through this class, and unset fields stay null.
 */
package com.galbemex.syoa.main.checksecurity.entity;

/**
 * 安检记录的用户详情
 */
public class QuerySecurityDetails {
    private String clientNo;
    private String clientName;
    private String checkAddr;
    private String clientAddr;
    private String telNo;
    private String meterType;

    public void setClientNo(String clientNo) {
        this.clientNo = clientNo;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setCheckAddr(String checkAddr) {
        this.checkAddr = checkAddr;
    }

    public void setClientAddr(String clientAddr) {
        this.clientAddr = clientAddr;
    }

    public void setTelNo(String telNo) {
        this.telNo = telNo;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }
}
