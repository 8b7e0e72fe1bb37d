// Stand-in for Baidu's map SDK icon type: not served here; nothing is rendered, so it keeps the
// resource id or the view it was made from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** The drawable resource id, or 0 when made from a view. */
    public int getResourceId() {
        return resourceId;
    }

    /** The view it was made from, or null when made from a resource. */
    public View getView() {
        return view;
    }
}
