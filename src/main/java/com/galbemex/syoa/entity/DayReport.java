/*
 * Holds one day-report row. Unlike ChargeInfo, money is an int here, while the type and count stay
 * strings.
 */
package com.galbemex.syoa.entity;

/**
 * 日扎帐报表的一行：收费类型、金额、笔数
 */
public class DayReport {
    /**
     * An int defaults to 0, so an amount that is never set reads as 0 rather than null.
     */
    private int money;
    private String chargetype;
    private String count;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getChargetype() {
        return chargetype;
    }

    public void setChargetype(String chargetype) {
        this.chargetype = chargetype;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
