package com.galbemex.syoa.utils.imageselect;

import com.galbemex.syoa.entity.ReadingBookInfo;

import java.util.Comparator;

/**
 * Orders ReadingBookInfo items by the integer value of indexnum from the largest down, the
 * reverse of utils.myCommparete. A non-numeric indexnum throws NumberFormatException.
 */
public class myCommparete2 implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        // Raw Comparator: items of any other type throw ClassCastException.
        ReadingBookInfo c1 = (ReadingBookInfo) lhs;
        ReadingBookInfo c2 = (ReadingBookInfo) rhs;

        int index1 = Integer.parseInt(c1.getIndexnum());
        int index2 = Integer.parseInt(c2.getIndexnum());

        // A direct comparison instead of subtraction cannot overflow. With 5 and 3, the result is
        // -1, so 5 sorts first.
        if (index1 < index2)
            return 1;
        else if (index1 == index2)
            return 0;
        else
            return -1;
    }

}
