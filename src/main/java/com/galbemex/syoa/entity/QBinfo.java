/*
 * Plain holder of one work order: pgdbh, client details, the old and new address, fee fields,
 * state, time, removeid and meterno, each with plain accessors. Only fee is numeric; every other
 * field is a string, so comparisons on them are textual.
 */
package com.galbemex.syoa.entity;

/**
 * 工单列表的一条派工单（迁表、拆表、复拆表、换表、停表、复表）
 */
public class QBinfo {
    private String pgdbh;
    private String clientno;
    private String clientname;
    private String addr;
    private String tel1;
    private String memo;
    /**
     * Set independently of addr; nothing here copies one into the other.
     */
    private String newaddr;
    /**
     * Text kept apart from fee; nothing here keeps the two consistent.
     */
    private String feestate;
    /**
     * A double, so it is 0.0 when never set and can carry binary rounding; for example, 0.1 + 0.2
     * gives 0.30000000000000004. Round or format it when showing it as money.
     */
    private double fee;
    private String state;
    /**
     * Plain text with no date format enforced.
     */
    private String time;
    private String removeid;
    /**
     * Text, so leading zeros in a meter number survive as they are.
     */
    private String meterno;

    public String getPgdbh() {
        return pgdbh;
    }

    public void setPgdbh(String pgdbh) {
        this.pgdbh = pgdbh;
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

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTel1() {
        return tel1;
    }

    public void setTel1(String tel1) {
        this.tel1 = tel1;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getNewaddr() {
        return newaddr;
    }

    public void setNewaddr(String newaddr) {
        this.newaddr = newaddr;
    }

    public String getFeestate() {
        return feestate;
    }

    public void setFeestate(String feestate) {
        this.feestate = feestate;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRemoveid() {
        return removeid;
    }

    public void setRemoveid(String removeid) {
        this.removeid = removeid;
    }

    public String getMeterno() {
        return meterno;
    }

    public void setMeterno(String meterno) {
        this.meterno = meterno;
    }
}
