/*
 * Plain holder for one row of the list of items the user started. It has seven strings, each with
 * a matching getter and setter that store and return the value as given, with no checks, defaults
 * or conversions, so every field stays null until set.
 */
package com.galbemex.syoa.entity;

/**
 * 我发起的：一行项目
 */
public class RowModel {
    private String mainText;
    private String subText;
    private String time;
    /**
     * Used under its own spelling by both the getter and the setter, so any code that fills or
     * reads rows by property name has to use this exact name.
     */
    private String projecdid;
    private String nodeid;
    private String currnode;
    private String state;

    public String getMainText() {
        return mainText;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProjecdid() {
        return projecdid;
    }

    public void setProjecdid(String projecdid) {
        this.projecdid = projecdid;
    }

    public String getNodeid() {
        return nodeid;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public String getCurrnode() {
        return currnode;
    }

    public void setCurrnode(String currnode) {
        this.currnode = currnode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
