/*
 * Stacks a ViewPager and, at its bottom centre, a row of dot images. setPages gives the pager an
 * adapter that asks the creator for a new holder per page and lets that holder build the page view
 * and fill it from the URL list. setPageIndicator then creates one dot per page and swaps the dot
 * images as pages are selected. setPageIndicator reads the adapter's page count, so it must be
 * called after setPages, and the dots are not rebuilt if the list changes later.
 */
package com.galbemex.syoa.ui.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * 轮播图：可左右滑动的图片页，底部的圆点指示当前页
 */
public class ConvenientBanner extends RelativeLayout {

    /** 翻页效果；默认效果即普通滑动 */
    public enum Transformer {
        DefaultTransformer
    }

    private final ViewPager viewPager;
    private final LinearLayout indicator;

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // Added first, so the indicator added later draws on top of the pages.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(indicator, params);
    }

    public ConvenientBanner setPages(final CBViewHolderCreator<? extends LocalImageHolderView> creator, final List<String> datas) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh holder for each page, since each holder keeps its own ImageView.
                LocalImageHolderView holder = creator.createHolder();
                View page = holder.createView(getContext());
                container.addView(page);
                // createView must run before UpdateUI, because UpdateUI fills the view that
                // createView made.
                holder.UpdateUI(getContext(), position, datas.get(position));
                // The page view itself is the key object, which is why isViewFromObject compares
                // by identity.
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    /** 两张圆点图片：[0] 其他页，[1] 当前页 */
    public ConvenientBanner setPageIndicator(final int[] page_indicatorId) {
        indicator.removeAllViews();
        // Creates one dot per page as counted at the time of this call.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            indicator.addView(new ImageView(getContext()));
        }
        ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Image 1 marks the current page and image 0 the others: with three pages and page
                // 1 showing, the dots use 0, 1, 0.
                for (int i = 0; i < indicator.getChildCount(); i++) {
                    ((ImageView) indicator.getChildAt(i)).setImageResource(page_indicatorId[i == position ? 1 : 0]);
                }
            }
        };
        viewPager.addOnPageChangeListener(listener);
        // Paints the dots for the current page right away, since no selection event arrives until
        // the user swipes.
        listener.onPageSelected(viewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner setPageTransformer(Transformer transformer) {
        return this;
    }
}
