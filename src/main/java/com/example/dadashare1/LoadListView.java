/*
 * A ListView that watches its own scrolling and, when scrolling stops with the last row showing,
 * calls the registered ILoadListener once and shows a centred text footer. The isLoading flag
 * blocks further calls until the owner calls loadComplete(), which clears the flag and hides the
 * footer again. If the owner never calls it, no further page is ever requested.
 */
package com.example.dadashare1;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that asks its listener for the next page when it is scrolled to the end, showing a
 * "loading" footer until loadComplete() is called.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    private View footer;
    private boolean isLoading;
    private ILoadListener iLoadListener;

    public interface ILoadListener {
        void onLoad();
    }

    public LoadListView(Context context) {
        this(context, null);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 20, 0, 20);
        footer = text;
        footer.setVisibility(View.GONE);
        // The footer is added hidden and unselectable, but it still counts as a row, so getCount()
        // includes it and the end check below compares against the footer's own position.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setInterface(ILoadListener iLoadListener) {
        this.iLoadListener = iLoadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only once the scroll comes to rest, not while it is moving, and only if the last
        // position (the footer) is on screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            load();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** Starts loading the next page unless one is loading already. */
    private void load() {
        // With no listener set nothing happens and isLoading stays false, so a later scroll can
        // still trigger a load once a listener is set.
        if (!isLoading && iLoadListener != null) {
            isLoading = true;
            footer.setVisibility(View.VISIBLE);
            iLoadListener.onLoad();
        }
    }

    public void loadComplete() {
        isLoading = false;
        footer.setVisibility(View.GONE);
    }
}
