/*
 * Holds one payment record as five text values, with a plain getter and setter per field and no
 * parsing, checks or defaults, so each value stays null until its setter is called.
 */
package com.galbemex.syoa.activity.pay.entity;

public class PayListEntity {
    /**
     * Amounts and time are kept as strings, so any numeric or date handling is left to the code
     * that reads them.
     */
    private String pending_charge;
    private String time;
    private String totalmoney;
    private String penalty_charge;
    private String clientno;

    public String getPending_charge() {
        return pending_charge;
    }

    public void setPending_charge(String pending_charge) {
        this.pending_charge = pending_charge;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(String totalmoney) {
        this.totalmoney = totalmoney;
    }

    public String getPenalty_charge() {
        return penalty_charge;
    }

    public void setPenalty_charge(String penalty_charge) {
        this.penalty_charge = penalty_charge;
    }

    public String getClientno() {
        return clientno;
    }

    public void setClientno(String clientno) {
        this.clientno = clientno;
    }
}
