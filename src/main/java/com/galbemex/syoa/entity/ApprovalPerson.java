/*
 * Plain holder for one selectable person: a name, a userId and two counts, all stored as strings.
 * It has only getters and setters and checks no value.
 */
package com.galbemex.syoa.entity;

/**
 * 可选的审批人/抄表员：姓名、用户编号、已抄户数、总户数
 */
public class ApprovalPerson {
    private String name;
    private String userId;
    /**
     * The counts are text, so parse them before any arithmetic or numeric comparison.
     */
    private String readCount;
    private String totalCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
