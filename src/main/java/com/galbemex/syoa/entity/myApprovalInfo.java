/*
 * Carries one approval item as eleven strings. Most fields have both a getter and a setter, but
 * sendtime, sendperson, approver and projectType have setters only, so once filled they cannot be
 * read back through this class.
 */
package com.galbemex.syoa.entity;

/**
 * 我的审批：一条待审批或已审批的事项
 */
public class myApprovalInfo {
    private String obj_id;
    private String title;
    private String currnode;
    /**
     * Set-only, like sendperson, approver and projectType below, so only code inside this class
     * can read these four values.
     */
    private String sendtime;
    private String type;
    private String state;
    private String sendperson;
    private String approver;
    /**
     * projectId can be read back but its companion projectType cannot, so a caller can get the
     * project's id from this object but not its type.
     */
    private String projectId;
    private String projectType;
    private String createperson;

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCurrnode() {
        return currnode;
    }

    public void setCurrnode(String currnode) {
        this.currnode = currnode;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSendperson(String sendperson) {
        this.sendperson = sendperson;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getCreateperson() {
        return createperson;
    }

    public void setCreateperson(String createperson) {
        this.createperson = createperson;
    }
}
