// Stand-in for Baidu's trace SDK start listener: not served here; LBSTraceClient answers a start
// with onTraceCallback(0, ...). No server pushes anything here.
package com.baidu.trace;

public interface OnStartTraceListener {
    void onTraceCallback(int status, String message);

    void onTracePushCallback(byte messageType, String message);
}
