/*
 * Empty marker interface; IAddrListView extends it, so screens of that kind share one common type.
 */
package com.galbemex.syoa.main.checksecurity.view;

public interface IView {
}
