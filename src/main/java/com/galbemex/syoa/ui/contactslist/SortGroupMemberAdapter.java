/*
 * Reuses SortGroupMemberSeartchAdapter for the full contact list, passing an empty string as its
 * third argument.
 */
package com.galbemex.syoa.ui.contactslist;

import android.content.Context;

import com.galbemex.syoa.entity.ContactInfo;

import java.util.List;

/**
 * 通讯录列表：按拼音首字母分组的联系人，即没有搜索词的搜索结果列表
 */
public class SortGroupMemberAdapter extends SortGroupMemberSeartchAdapter {

    public SortGroupMemberAdapter(Context mContext, List<ContactInfo> list) {
        super(mContext, list, "");
    }
}
