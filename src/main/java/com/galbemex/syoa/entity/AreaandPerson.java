/*
 * Holds an id and a name with plain accessors; ApprovalPersonItem inherits both fields from it.
 */
package com.galbemex.syoa.entity;

/**
 * 片区或人员：编号和名称
 */
public class AreaandPerson {
    /**
     * Both fields are null until set.
     */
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
