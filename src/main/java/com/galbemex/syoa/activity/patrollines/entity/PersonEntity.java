/*
 * Adds a photo value to the inherited AreaandPerson data, with a plain getter and setter and no
 * checks.
 */
package com.galbemex.syoa.activity.patrollines.entity;

import com.galbemex.syoa.entity.AreaandPerson;

/**
 * 巡线人员：编号、姓名和头像
 */
public class PersonEntity extends AreaandPerson {
    private String photo;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
