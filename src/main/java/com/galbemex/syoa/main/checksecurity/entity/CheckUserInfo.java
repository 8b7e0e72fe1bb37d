/*
 * Holds one inspection task as ten strings. meterNo has only a setter, so it can be filled but not
 * read back through this class; every other field has both a getter and a setter. Unset fields
 * stay null.
 */
package com.galbemex.syoa.main.checksecurity.entity;

/**
 * 安检列表中的一个用户(一条安检任务)
 */
public class CheckUserInfo {
    private String recordId;// 安检记录号
    private String clientNo;// 用户编号
    private String clientName;// 用户名称
    /**
     * Free text: no date format is enforced here.
     */
    private String time;// 时间
    private String checkAddr;// 安检地址
    private String clientAddr;// 用户地址
    private String tel;// 联系电话
    private String meterType;// 表类型 0 普通表
    /**
     * The only field without a getter.
     */
    private String meterNo;// 表编号
    /**
     * Kept as text. Only 0 and 1 are described, and nothing here stops any other value.
     */
    private String state;// 0 等待安检 1 已安检未上传

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getClientNo() {
        return clientNo;
    }

    public void setClientNo(String clientNo) {
        this.clientNo = clientNo;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCheckAddr() {
        return checkAddr;
    }

    public void setCheckAddr(String checkAddr) {
        this.checkAddr = checkAddr;
    }

    public String getClientAddr() {
        return clientAddr;
    }

    public void setClientAddr(String clientAddr) {
        this.clientAddr = clientAddr;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMeterType() {
        return meterType;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }

    public void setMeterNo(String meterNo) {
        this.meterNo = meterNo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
