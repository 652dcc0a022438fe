/*
 * Template for screens: onCreate sets the layout from getContentResourseId() and only then calls
 * init(), so subclasses can look up views inside init(). TAG holds the runtime subclass name.
 */
package com.example.dadashare1.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base screen: sets the content view from getContentResourseId() and then calls init().
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentResourseId());
        init();
    }

    protected abstract int getContentResourseId();

    protected abstract void init();
}
