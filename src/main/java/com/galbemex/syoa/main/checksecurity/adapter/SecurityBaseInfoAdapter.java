package com.galbemex.syoa.main.checksecurity.adapter;

/**
 * 安检基本信息的适配器：SecurityBaseInfoFragment 只声明了这个类型的字段，入户情况列表用的是 ArrayAdapter
 */
public class SecurityBaseInfoAdapter {
}
