/*
 * Holds Bluetooth message codes; 1 marks an adapter on/off state change.
 */
package com.galbemex.syoa.activity.pay.print.bt;

public class BtMsgType {
    //---------------------蓝牙开关状态改变--------------------------------------------
    public static final int BLUETOOTH_STATUS_CHANGE          = 1;

}
