/*
 * Plain holder for one charge-summary row. All three values are strings, and ChargeAdapter shows
 * them as they are, putting "¥ " before the money.
 */
package com.galbemex.syoa.entity;

/**
 * 收费汇总表的一行：收费类型、金额、笔数
 */
public class ChargeInfo {
    private String chargetype;
    /**
     * Text, so sums need parsing first.
     */
    private String money;
    private String count;

    public String getChargetype() {
        return chargetype;
    }

    public void setChargetype(String chargetype) {
        this.chargetype = chargetype;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
