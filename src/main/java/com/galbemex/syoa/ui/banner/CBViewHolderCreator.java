package com.galbemex.syoa.ui.banner;

/**
 * 为轮播图的每一页创建一个页面持有者
 */
public interface CBViewHolderCreator<Holder extends LocalImageHolderView> {
    /**
     * Called for every page instantiated, so each page gets its own holder.
     */
    Holder createHolder();
}
