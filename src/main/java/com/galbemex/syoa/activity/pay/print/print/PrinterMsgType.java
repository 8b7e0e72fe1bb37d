/*
 * Holds the printer driver's message codes: 1 for a state change and 2 for a toast.
 */
package com.galbemex.syoa.activity.pay.print.print;

/**
 * 打印机消息类型
 */
public class PrinterMsgType {
	//驱动消息类型------------------------------------------------------------------------
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_TOAST = 2;
}
