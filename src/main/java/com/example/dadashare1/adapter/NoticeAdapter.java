/*
 * Gives the notice list its own adapter type while reusing MessageAdapter's rows unchanged.
 */
package com.example.dadashare1.adapter;

import android.content.Context;

import com.example.dadashare1.bean.Notice;

import java.util.List;

/**
 * Rows of notices: the same rows as MessageAdapter's.
 */
public class NoticeAdapter extends MessageAdapter {
    public NoticeAdapter(Context context, List<Notice> data, int index) {
        super(context, data, index);
    }
}
