/*
 * Holds a receipt's customer and payment details. It is Serializable so it can travel as an Intent
 * extra to BtService.
 */
package com.galbemex.syoa.activity.pay.entity;

import java.io.Serializable;

/**
 * 打印凭证的用户信息；字段名与服务器返回的键相同，打印时按字段名取值
 */
public class PrintInfo implements Serializable {
    /**
     * BtService reads these field names, not the setter names, as receipt keys. For example, ssgs
     * matches the CLIENT entry for the company, so renaming a field drops it from the printout.
     */
    private String ssgs;//所属公司
    private String clientno;//燃气号
    private String clientname;//用户名
    private String addr;//地址
    private String phone;//电话
    private String accname;//收费员
    private String total;//实缴金额
    private String method;//付款方式

    /**
     * The setter name differs from the field, but only the field name ssgs reaches the receipt.
     */
    public void setCompeny(String compeny) {
        this.ssgs = compeny;
    }

    public void setClientno(String clientno) {
        this.clientno = clientno;
    }

    public void setClientname(String clientname) {
        this.clientname = clientname;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAccname(String accname) {
        this.accname = accname;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
