// Stand-in for Baidu's trace SDK location mode: not served here; this stand-in always reads both the
// GPS and the network provider.
package com.baidu.trace;

public enum LocationMode {
    High_Accuracy
}
