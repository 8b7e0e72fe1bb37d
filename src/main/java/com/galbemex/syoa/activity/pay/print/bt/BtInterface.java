/*
 * Declares one callback per Bluetooth event kind: adapter on/off changes, pairing requests, the
 * start and end of discovery, each newly found device, and bond state changes. Each callback
 * receives the Intent that carries its event.
 */
package com.galbemex.syoa.activity.pay.print.bt;

import android.content.Intent;

public interface BtInterface {
    //---------------------用于开关状态改变的回调函数------------------------------------
    void btStatusChanged(Intent data);
    //---------------------用于获取配对请求的回调函数------------------------------------
    void btPairingRequest(Intent data);
    //---------------------蓝牙搜索开始的回调函数---------------------------------------
    void btStartDiscovery(Intent data);
    //---------------------蓝牙搜索完成的回调函数---------------------------------------
    void btFinishDiscovery(Intent data);
    //---------------------找到一个新设备的回调函数------------------------------------
    void btFoundDevice(Intent data);
    //---------------------设备配对状态改变的回调函数-----------------------------------
    void btBondStatusChange(Intent data);
}
