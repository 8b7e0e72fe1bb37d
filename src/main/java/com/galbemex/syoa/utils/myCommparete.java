package com.galbemex.syoa.utils;

import com.galbemex.syoa.entity.ReadingBookInfo;

import java.util.Comparator;

/**
 * Orders ReadingBookInfo items by the integer value of indexnum, so "10" comes after "9". A
 * non-numeric indexnum throws NumberFormatException.
 */
public class myCommparete implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        ReadingBookInfo c1 = (ReadingBookInfo) lhs;
        ReadingBookInfo c2 = (ReadingBookInfo) rhs;

        String tem1 = c1.getIndexnum();
        String tem2 = c2.getIndexnum();

        int str1 = Integer.parseInt(tem1);
        int str2 = Integer.parseInt(tem2);

        if (str1 > str2)
            return 1;
        else if (str1 == str2)
            return 0;
        else
            return -1;
    }

}
