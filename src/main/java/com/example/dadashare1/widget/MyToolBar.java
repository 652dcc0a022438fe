/*
 * A Toolbar that builds its own two children in code, a white back label at the start and a
 * centred white title. It routes setTitle and getTitle to that title view instead of the Toolbar's
 * own. initViews is idempotent and is reached from both the constructor and setTitle, so the views
 * exist whichever runs first.
 */
package com.example.dadashare1.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The screens' title bar: a back button on the left and a centred title.
 */
public class MyToolBar extends Toolbar {

    /**
     * These two fields must keep no initialiser: views built by a setTitle call made while the
     * superclass constructor runs would otherwise be reset to null afterwards.
     */
    private TextView mLeftButton;
    private TextView mTitleView;

    public MyToolBar(Context context) {
        this(context, null);
    }

    public MyToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.toolbarStyle);
    }

    public MyToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Returns once the views exist, so a second call adds no duplicates.
        if (mTitleView != null) {
            return;
        }
        setContentInsetsAbsolute(0, 0);
        mLeftButton = new TextView(getContext());
        mLeftButton.setText("返回");
        mLeftButton.setTextColor(Color.WHITE);
        mLeftButton.setGravity(Gravity.CENTER);
        // Padding here is in raw pixels, not dp.
        mLeftButton.setPadding(30, 0, 30, 0);
        mLeftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mLeftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        // Until a screen sets its own listener, the button closes the screen.
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        mTitleView = new TextView(getContext());
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void setTitle(CharSequence title) {
        initViews();
        mTitleView.setText(title);
    }

    @Override
    public CharSequence getTitle() {
        return mTitleView == null ? null : mTitleView.getText();
    }

    /**
     * Replaces the default listener that finishes the activity; the button always exists by now,
     * since the constructor builds it.
     */
    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }
}
