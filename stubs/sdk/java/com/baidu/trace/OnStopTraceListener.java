// Stand-in for Baidu's trace SDK stop listener: not served here; LBSTraceClient answers a stop with
// onStopTraceSuccess().
package com.baidu.trace;

public interface OnStopTraceListener {
    void onStopTraceSuccess();

    void onStopTraceFailed(int errorNo, String message);
}
