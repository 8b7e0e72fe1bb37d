/*
 * Plain data holder for one safety hazard found during a check. It keeps the hazard's id, name,
 * level, handling result and the check record number it belongs to, all as strings, with a getter
 * and setter for each.
 */
package com.galbemex.syoa.main.checksecurity.entity;

public class DealProblemEntity {

    /**
     * Every field stays null until its setter is called, since no constructor sets any of them.
     */
    private String obj_id; // 安全隐患id
    private String dangername; // 危险名字
    private String dangerlevel; // 危险级别
    private String doresult; // 处理结果
    private String safecheckrecordno; // 安全点检记录号

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public String getDangername() {
        return dangername;
    }

    public void setDangername(String dangername) {
        this.dangername = dangername;
    }

    public String getDangerlevel() {
        return dangerlevel;
    }

    public void setDangerlevel(String dangerlevel) {
        this.dangerlevel = dangerlevel;
    }

    public String getDoresult() {
        return doresult;
    }

    public void setDoresult(String doresult) {
        this.doresult = doresult;
    }

    public String getSafecheckrecordno() {
        return safecheckrecordno;
    }

    public void setSafecheckrecordno(String safecheckrecordno) {
        this.safecheckrecordno = safecheckrecordno;
    }
}
