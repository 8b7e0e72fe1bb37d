// Stand-in for Baidu's trace SDK trace description: not served here; keeps the service, entity and
// trace type the app names.
package com.baidu.trace;

import android.content.Context;

public class Trace {
    final Context context;
    final int serviceId;
    final String entityName;
    final int traceType;

    public Trace(Context context, int serviceId, String entityName, int traceType) {
        this.context = context;
        this.serviceId = serviceId;
        this.entityName = entityName;
        this.traceType = traceType;
    }
}
