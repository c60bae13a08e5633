/*
 * A ListView that listens to its own scrolling: each scroll shifts the parallax header down by
 * half the distance scrolled and shows the sticky bar only near the header's end.
 */
package com.pritalia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list whose header (a picture) scrolls at half the speed of the rows, and which shows a sticky
 * bar once the header has scrolled under it.
 */
public class ParallaxScrollListView extends ListView implements AbsListView.OnScrollListener {

    private View header;
    private View stickyBar;

    public ParallaxScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setParallaxHeader(View header) {
        this.header = header;
        addHeaderView(header);
    }

    public void setStickyBar(View stickyBar) {
        this.stickyBar = stickyBar;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (header == null) {
            return;
        }
        // While position 0 (the header) is on screen the distance is minus its top; otherwise the
        // full header height is used. Example: top at -100 gives 100 and a 50 px shift.
        int scrolled = firstVisibleItem == 0 && getChildCount() > 0 ? -getChildAt(0).getTop() : header.getHeight();
        header.setTranslationY(scrolled / 2f);
        if (stickyBar != null) {
            // Example: a 400 px header and 60 px bar show the bar from 340 px scrolled; at 0 it
            // stays hidden.
            boolean under = scrolled > 0 && scrolled + stickyBar.getHeight() >= header.getHeight();
            stickyBar.setVisibility(under ? View.VISIBLE : View.GONE);
        }
    }
}
