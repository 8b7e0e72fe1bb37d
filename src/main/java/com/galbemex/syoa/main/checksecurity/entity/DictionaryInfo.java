/*
 * Holds one dictionary option as five strings. flag has only a setter, while the other four can be
 * read back. Unset fields stay null.
 */
package com.galbemex.syoa.main.checksecurity.entity;

/**
 * 安检字典的一个选项，本地存于 security_data 表
 */
public class DictionaryInfo {
    private String option;// 字典类型，如 AZFS
    /**
     * By this field's own description, any value other than 0 means multiple choice.
     */
    private String isradio;// 0 单选 其它 多选
    private String obj_id;// 选项id
    private String name;// 选项名称
    private String flag;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getIsradio() {
        return isradio;
    }

    public void setIsradio(String isradio) {
        this.isradio = isradio;
    }

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
