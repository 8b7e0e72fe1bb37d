/*
 * Orders ContactInfo entries by pinyin key for A–Z sorting, with an exact "@" key ahead of all
 * others and an exact "#" key after them; other keys use String.compareTo.
 */
package com.galbemex.syoa.ui.contactslist;

import com.galbemex.syoa.entity.ContactInfo;

import java.util.Comparator;

/**
 * <p/>
 * 自定义比较器comparator（用于汉字排序）
 */
public class PinyinComparator implements Comparator<ContactInfo> {
    @Override
    public int compare(ContactInfo o1, ContactInfo o2) {
        //这里主要是用来对ListView里面的数据根据A-Z进行排序
        if (o1.getPinyin().equals(o2.getPinyin())) {
            return 0;
        }
        // Equal keys returned 0 above, so "@" on the left or "#" on the right here means o1 sorts
        // first.
        if (o1.getPinyin().equals("@")
                || o2.getPinyin().equals("#")) {
            return -1;
        } else if (o1.getPinyin().equals("#")
                || o2.getPinyin().equals("@")) {
            return 1;
        } else {
            return o1.getPinyin().compareTo(o2.getPinyin());
        }
    }

}
