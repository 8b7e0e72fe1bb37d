package com.galbemex.syoa.entity;

/**
 * 立项申请中选中的审批人：编号和姓名
 */
public class ApprovalPersonItem extends AreaandPerson {
}
