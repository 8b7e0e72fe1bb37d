/*
 * Holds one meter-book row for the list: its number, name and count, all as strings.
 * AddrListAdapter displays the name and count.
 */
package com.galbemex.syoa.main.checksecurity.entity;

//列表Item
public class AddrListInfo {
    private String meterBookNo;// 表册编号
    private String meterBookName;// 表册名称
    private String count;// 数量

    public String getMeterBookNo() {
        return meterBookNo;
    }

    public void setMeterBookNo(String meterBookNo) {
        this.meterBookNo = meterBookNo;
    }

    public String getMeterBookName() {
        return meterBookName;
    }

    public void setMeterBookName(String meterBookName) {
        this.meterBookName = meterBookName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
