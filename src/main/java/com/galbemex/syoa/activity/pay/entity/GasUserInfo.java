/*
 * Holds one search result for a paying customer: gas account number, name and address as plain
 * strings with getters and setters.
 */
package com.galbemex.syoa.activity.pay.entity;

/**
 * 收费用户检索结果：燃气号、姓名、地址
 */
public class GasUserInfo {
    private String clientno;
    private String name;
    private String addr;

    public String getClientno() {
        return clientno;
    }

    public void setClientno(String clientno) {
        this.clientno = clientno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
