package com.galbemex.syoa.entity;

import java.io.Serializable;

/**
 * 立项申请详情：基本信息、金额和到款信息
 */
public class ProjectApplyDetailsInfo implements Serializable {
    private String name;
    private String type;
    private String method;
    private String money;
    private String stime;
    private String etime;
    private String count;
    private String addr;
    private String memo;
    private String dealpersonID;
    private String dealpersonName;
    private String budprice;
    private String exeprice;
    private String budprice_total;
    private String exeprice_total;
    private String billamount;
    private String time;
    private String state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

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
