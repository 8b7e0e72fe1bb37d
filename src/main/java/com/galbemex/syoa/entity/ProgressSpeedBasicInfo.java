/*
 * Serializable holder of a project's basic fields, all strings, so a whole instance can be put in
 * an Intent extra. ProjectApplyDetailsInfo extends it, so a field added here also appears there
 * and is serialized with it.
 */
package com.galbemex.syoa.entity;

import java.io.Serializable;

/**
 * 项目基本信息（名称、类型、计价方式、金额、工期、户数、地址）
 */
public class ProgressSpeedBasicInfo implements Serializable {
    private String name;
    private String type;
    private String method;
    private String money;
    /**
     * stime and etime are plain text; no date format is enforced here.
     */
    private String stime;
    private String etime;
    /**
     * count is text as well and needs parsing before arithmetic.
     */
    private String count;
    private String addr;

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
}
