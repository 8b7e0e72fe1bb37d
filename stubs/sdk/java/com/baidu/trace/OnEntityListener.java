// Stand-in for Baidu's trace SDK entity listener: not served here; LBSTraceClient answers location
// queries through it with the device's own fix.
package com.baidu.trace;

public interface OnEntityListener {
    void onRequestFailedCallback(String message);

    void onAddEntityCallback(String message);

    void onQueryEntityListCallback(String message);

    void onReceiveLocation(TraceLocation location);
}
