/*
 * Callback receiving the index of the item the wheel selects.
 */
package com.galbemex.syoa.ui.wheel;

/**
 * 滚轮选择结果的监听器
 *
 */

public interface OnItemSelectedListener {

    void onItemSelected(int index);

}
