/*
 * Plain holder of one progress node: id, name, creator, memo, handling time and state, all strings
 * and unchecked.
 */
package com.galbemex.syoa.entity;

/**
 * 项目进度的一个节点
 */
public class ProgressSpeedNodeInfo {
    private String nodeid;
    private String nodename;
    private String createperson;
    private String memo;
    /**
     * Kept as text, so ordering nodes by it compares characters, not times.
     */
    private String dealtime;
    /**
     * Free text here; its meaning is decided by the code that reads it.
     */
    private String state;

    public String getNodeid() {
        return nodeid;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public String getNodename() {
        return nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public String getCreateperson() {
        return createperson;
    }

    public void setCreateperson(String createperson) {
        this.createperson = createperson;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getDealtime() {
        return dealtime;
    }

    public void setDealtime(String dealtime) {
        this.dealtime = dealtime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
