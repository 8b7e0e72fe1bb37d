package com.galbemex.syoa.activity.pay.print.util;

/**
 * 用于类型区分
 */
public class NoEvent {
}
