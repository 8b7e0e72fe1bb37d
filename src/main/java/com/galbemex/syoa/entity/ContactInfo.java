/*
 * Serializable holder for one contact, with every field a string, so a whole instance can go into
 * an Intent or Bundle extra. Nothing here derives pinyin from username; it must be set from
 * outside.
 */
package com.galbemex.syoa.entity;

import java.io.Serializable;

/**
 * 通讯录中的一个联系人（由 FinalDb 缓存）；pinyin 是姓名拼音的首字母，用于排序和分组
 */
public class ContactInfo implements Serializable {
    private String username;
    private String gwzw;
    private String mail;
    private String tel;
    private String tel2;
    private String ssgs;
    private String ssbm;
    /**
     * Stays null until setPinyin runs, so sorting or grouping on it needs the field filled first.
     */
    private String pinyin;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGwzw() {
        return gwzw;
    }

    public void setGwzw(String gwzw) {
        this.gwzw = gwzw;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel2() {
        return tel2;
    }

    public void setTel2(String tel2) {
        this.tel2 = tel2;
    }

    public String getSsgs() {
        return ssgs;
    }

    public void setSsgs(String ssgs) {
        this.ssgs = ssgs;
    }

    public String getSsbm() {
        return ssbm;
    }

    public void setSsbm(String ssbm) {
        this.ssbm = ssbm;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
