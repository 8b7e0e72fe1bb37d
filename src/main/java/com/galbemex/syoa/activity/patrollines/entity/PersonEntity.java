package com.galbemex.syoa.activity.patrollines.entity;

/**
 * 巡线人员
 */
public class PersonEntity {
    private String id;
    private String name;
    private String photo;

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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
