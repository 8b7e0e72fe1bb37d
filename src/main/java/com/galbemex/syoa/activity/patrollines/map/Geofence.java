/*
 * Implements a click listener whose onClick is empty, so clicks it handles do nothing.
 */
package com.galbemex.syoa.activity.patrollines.map;

import android.annotation.SuppressLint;
import android.view.View;

@SuppressLint("NewApi")
public class Geofence  implements View.OnClickListener {

    @Override
    public void onClick(View view) {
    }
}
