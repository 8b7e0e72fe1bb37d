/*
 * Adds memo, handler, price, bill and time fields on top of ProgressSpeedBasicInfo. As a subclass
 * it is also Serializable and carries all of that class's fields. Every added value is a string.
 */
package com.galbemex.syoa.entity;

/**
 * 立项申请详情：项目基本信息之外的备注、处理人、金额和到款信息
 */
public class ProjectApplyDetailsInfo extends ProgressSpeedBasicInfo {
    private String memo;
    private String dealpersonID;
    private String dealpersonName;
    /**
     * The per-item values and the _total values are separate fields; nothing here computes one
     * from the other.
     */
    private String budprice;
    private String exeprice;
    private String budprice_total;
    private String exeprice_total;
    /**
     * Text, so sums or comparisons with the prices need parsing first.
     */
    private String billamount;
    /**
     * This time field is separate from the inherited stime and etime.
     */
    private String time;
    private String state;

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setDealpersonID(String dealpersonID) {
        this.dealpersonID = dealpersonID;
    }

    public void setDealpersonName(String dealpersonName) {
        this.dealpersonName = dealpersonName;
    }

    public String getBudprice() {
        return budprice;
    }

    public void setBudprice(String budprice) {
        this.budprice = budprice;
    }

    public String getExeprice() {
        return exeprice;
    }

    public void setExeprice(String exeprice) {
        this.exeprice = exeprice;
    }

    public String getBudprice_total() {
        return budprice_total;
    }

    public void setBudprice_total(String budprice_total) {
        this.budprice_total = budprice_total;
    }

    public String getExeprice_total() {
        return exeprice_total;
    }

    public void setExeprice_total(String exeprice_total) {
        this.exeprice_total = exeprice_total;
    }

    public String getBillamount() {
        return billamount;
    }

    public void setBillamount(String billamount) {
        this.billamount = billamount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setState(String state) {
        this.state = state;
    }
}
