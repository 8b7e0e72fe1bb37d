/*
 * Holds one row of a work-order list as nine strings, each with a getter and setter that store and
 * return the value untouched. Nothing is parsed, validated or defaulted, so unset fields stay
 * null.
 */
package com.galbemex.syoa.entity;

/**
 * 通气/停气等工单列表的一行：派工单号、状态、用户、电话、申请时间、表型号、表类型、地址、燃气号
 */
public class TQinfo {
    private String pgdbh;
    private String state;
    /**
     * clientno and clientname are independent fields, and setting one never changes the other, so
     * a caller has to fill both for a complete row.
     */
    private String clientno;
    private String clientname;
    private String tel1;
    private String addr;
    /**
     * Stored as text, not a date type, so any sorting or formatting of the application time is
     * left to whoever reads it.
     */
    private String applytime;
    private String metermodel;
    private String metertype;

    public String getPgdbh() {
        return pgdbh;
    }

    public void setPgdbh(String pgdbh) {
        this.pgdbh = pgdbh;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getClientno() {
        return clientno;
    }

    public void setClientno(String clientno) {
        this.clientno = clientno;
    }

    public String getClientname() {
        return clientname;
    }

    public void setClientname(String clientname) {
        this.clientname = clientname;
    }

    public String getTel1() {
        return tel1;
    }

    public void setTel1(String tel1) {
        this.tel1 = tel1;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getApplytime() {
        return applytime;
    }

    public void setApplytime(String applytime) {
        this.applytime = applytime;
    }

    public String getMetermodel() {
        return metermodel;
    }

    public void setMetermodel(String metermodel) {
        this.metermodel = metermodel;
    }

    public String getMetertype() {
        return metertype;
    }

    public void setMetertype(String metertype) {
        this.metertype = metertype;
    }
}
