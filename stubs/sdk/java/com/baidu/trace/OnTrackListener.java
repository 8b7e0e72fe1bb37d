// Stand-in for Baidu's trace SDK track listener: not served here. The app only declares a field of
// this type and queries no track through it, so it has no methods.
package com.baidu.trace;

public interface OnTrackListener {
}
