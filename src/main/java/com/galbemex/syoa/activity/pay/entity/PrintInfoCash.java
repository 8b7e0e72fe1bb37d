/*
 * Carries the values of one cash payment receipt as strings: amounts and balances, the payment
 * method, cashier and time, three tiered gas amounts with their prices, and meter readings with
 * correction and owed quantities. Each field has only a getter and setter, with no conversion,
 * validation or computed totals, so callers fill and read every value as given. Implementing
 * Serializable lets a filled instance be written through Java object serialization.
 */
package com.galbemex.syoa.activity.pay.entity;

import java.io.Serializable;

public class PrintInfoCash implements Serializable {
    /**
     * All money fields are plain text and no arithmetic links them here, so a total is not
     * recomputed when the penalty or pending charge changes.
     */
    private String total_charge;//总金额
    private String penalty_charge;//滞纳金
    private String method;//付款方式
    private String last_balance;//上期余额
    private String curr_balance;//当期余额
    private String actual_charge;//实缴金额
    private String chargetime;//充值时间
    private String accname;//收费员
    /**
     * The three tier amounts pair by number with the three tier prices below, tier 1 with
     * price_ladder1 and so on; nothing here enforces that a tier set has all three values.
     */
    private String gas_ladder1;//第一阶梯
    private String gas_ladder2;//第二阶梯
    private String gas_ladder3;//第三阶梯
    private String pending_charge;//欠费
    private String price_ladder1;//第一阶梯价格
    private String price_ladder2;//第二阶梯价格
    private String price_ladder3;//第三阶梯价格
    private String total_gas;//统计气量 区别于总流量
    /**
     * Held as text rather than a boolean, so whatever marker the source sends is stored unchanged.
     */
    private String sfql;//是否欠量
    private String correction;//校正量
    private String owedamount;//欠量
    /**
     * Both readings are stored separately; their difference is neither computed nor stored in this
     * class.
     */
    private String currread;//当前读数
    private String preread;//上次读数
    private String usedate;//使用时长

    /**
     * Accessors follow the field names exactly, underscores included, and no getter or setter
     * transforms the value.
     */
    public String getUsedate() {
        return usedate;
    }

    public void setUsedate(String usedate) {
        this.usedate = usedate;
    }

    public String getPreread() {
        return preread;
    }

    public void setPreread(String preread) {
        this.preread = preread;
    }

    public String getCurrread() {
        return currread;
    }

    public void setCurrread(String currread) {
        this.currread = currread;
    }

    public String getOwedamount() {
        return owedamount;
    }

    public void setOwedamount(String owedamount) {
        this.owedamount = owedamount;
    }

    public String getCorrection() {
        return correction;
    }

    public void setCorrection(String correction) {
        this.correction = correction;
    }

    public String getSfql() {
        return sfql;
    }

    public void setSfql(String sfql) {
        this.sfql = sfql;
    }

    public String getTotal_gas() {
        return total_gas;
    }

    public void setTotal_gas(String total_gas) {
        this.total_gas = total_gas;
    }

    public String getPrice_ladder1() {
        return price_ladder1;
    }

    public void setPrice_ladder1(String price_ladder1) {
        this.price_ladder1 = price_ladder1;
    }

    public String getPrice_ladder2() {
        return price_ladder2;
    }

    public void setPrice_ladder2(String price_ladder2) {
        this.price_ladder2 = price_ladder2;
    }

    public String getPrice_ladder3() {
        return price_ladder3;
    }

    public void setPrice_ladder3(String price_ladder3) {
        this.price_ladder3 = price_ladder3;
    }

    /**
     * Pending charge is declared among the tier fields but is a money value like total_charge; its
     * getter and setter behave the same as the others.
     */
    public String getPending_charge() {
        return pending_charge;
    }

    public void setPending_charge(String pending_charge) {
        this.pending_charge = pending_charge;
    }

    public String getGas_ladder1() {
        return gas_ladder1;
    }

    public void setGas_ladder1(String gas_ladder1) {
        this.gas_ladder1 = gas_ladder1;
    }

    public String getGas_ladder2() {
        return gas_ladder2;
    }

    public void setGas_ladder2(String gas_ladder2) {
        this.gas_ladder2 = gas_ladder2;
    }

    public String getGas_ladder3() {
        return gas_ladder3;
    }

    public void setGas_ladder3(String gas_ladder3) {
        this.gas_ladder3 = gas_ladder3;
    }

    public String getTotal_charge() {
        return total_charge;
    }

    public void setTotal_charge(String total_charge) {
        this.total_charge = total_charge;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPenalty_charge() {
        return penalty_charge;
    }

    public void setPenalty_charge(String penalty_charge) {
        this.penalty_charge = penalty_charge;
    }

    public String getLast_balance() {
        return last_balance;
    }

    public void setLast_balance(String last_balance) {
        this.last_balance = last_balance;
    }

    public String getCurr_balance() {
        return curr_balance;
    }

    public void setCurr_balance(String curr_balance) {
        this.curr_balance = curr_balance;
    }

    public String getActual_charge() {
        return actual_charge;
    }

    public void setActual_charge(String actual_charge) {
        this.actual_charge = actual_charge;
    }

    public String getChargetime() {
        return chargetime;
    }

    public void setChargetime(String chargetime) {
        this.chargetime = chargetime;
    }

    public String getAccname() {
        return accname;
    }

    public void setAccname(String accname) {
        this.accname = accname;
    }
}
