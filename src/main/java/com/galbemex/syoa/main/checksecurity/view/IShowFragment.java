/*
 * Contract for a host that switches to a fragment chosen by an integer position and submits all
 * collected data, either plainly or while finishing.
 */
package com.galbemex.syoa.main.checksecurity.view;

public interface IShowFragment {
    void showFragment(int position);

    void submitAllData();

    void submitAllDataByFinish();
}
