/*
 * Plain holder for a contact's name and sort letter, filled through setters.
 */
package com.galbemex.syoa.ui.contactslist;

/**
 * 联系人姓名及其拼音首字母（A-Z，其他为 #）
 */
public class GroupMemberBean {
    private String name;
    private String sortLetters;

    public void setName(String name) {
        this.name = name;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
