/*
 * Plain holder for one project list row. Every field is a string with a plain accessor and no
 * validation.
 */
package com.galbemex.syoa.entity;

/**
 * 项目列表的一行：名称、金额、类型、当前节点和进度
 */
public class ProgressListInfo {
    private String projectid;
    private String projectname;
    /**
     * Text, so comparing amounts needs parsing first; as strings, "9" sorts after "10".
     */
    private String projectmoney;
    private String projecttype;
    private String projectnode;
    /**
     * Also text; parse it before treating it as a fraction or percentage.
     */
    private String projectspeed;

    public String getProjectid() {
        return projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public String getProjectmoney() {
        return projectmoney;
    }

    public void setProjectmoney(String projectmoney) {
        this.projectmoney = projectmoney;
    }

    public String getProjecttype() {
        return projecttype;
    }

    public void setProjecttype(String projecttype) {
        this.projecttype = projecttype;
    }

    public String getProjectnode() {
        return projectnode;
    }

    public void setProjectnode(String projectnode) {
        this.projectnode = projectnode;
    }

    public String getProjectspeed() {
        return projectspeed;
    }

    public void setProjectspeed(String projectspeed) {
        this.projectspeed = projectspeed;
    }
}
