package com.galbemex.syoa.entity;

/**
 * 立项申请中选中的审批人
 */
public class ApprovalPersonItem {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
