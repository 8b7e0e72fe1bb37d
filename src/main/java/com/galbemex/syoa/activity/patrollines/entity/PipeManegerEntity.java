/*
 * Holds one pipe network's id, name, start address and end address as plain strings. The getters
 * and setters do no checks, so any field stays null until it is set.
 */
package com.galbemex.syoa.activity.patrollines.entity;

/**
 * 管网
 */
public class PipeManegerEntity {
    /**
     * Nothing in this class ties the id to the name; callers must keep the pair consistent
     * themselves.
     */
    private String networkId;
    private String networkName;
    private String startAddr;
    private String endAddr;

    public String getNetworkId() {
        return networkId;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getStartAddr() {
        return startAddr;
    }

    public void setStartAddr(String startAddr) {
        this.startAddr = startAddr;
    }

    public String getEndAddr() {
        return endAddr;
    }

    public void setEndAddr(String endAddr) {
        this.endAddr = endAddr;
    }
}
