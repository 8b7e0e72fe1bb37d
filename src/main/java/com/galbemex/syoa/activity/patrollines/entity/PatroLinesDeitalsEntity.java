package com.galbemex.syoa.activity.patrollines.entity;

/**
 * 巡线计划下的一次巡线记录
 */
public class PatroLinesDeitalsEntity {
    private String recordId;
    private String recordStartTime;
    private String recordEndTime;
    private String recordStartAddr;
    private String recordEndAddr;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordStartTime() {
        return recordStartTime;
    }

    public void setRecordStartTime(String recordStartTime) {
        this.recordStartTime = recordStartTime;
    }

    public String getRecordEndTime() {
        return recordEndTime;
    }

    public void setRecordEndTime(String recordEndTime) {
        this.recordEndTime = recordEndTime;
    }

    public String getRecordStartAddr() {
        return recordStartAddr;
    }

    public void setRecordStartAddr(String recordStartAddr) {
        this.recordStartAddr = recordStartAddr;
    }

    public String getRecordEndAddr() {
        return recordEndAddr;
    }

    public void setRecordEndAddr(String recordEndAddr) {
        this.recordEndAddr = recordEndAddr;
    }
}
