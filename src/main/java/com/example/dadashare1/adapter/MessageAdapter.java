/*
 * Adapts a list of Notice items to rows of layout_message, one row per item in list order.
 */
package com.example.dadashare1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dadashare1.R;
import com.example.dadashare1.bean.Notice;

import java.util.List;

/**
 * Rows of messages: the title, the time and the content of each.
 */
public class MessageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is kept as passed, not copied, so changes to it show once notifyDataSetChanged is
     * called.
     */
    private final List<Notice> data;

    public MessageAdapter(Context context, List<Notice> data, int index) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since items carry no stable id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its texts are replaced; the three text views are
        // looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_message, parent, false);
        }
        Notice notice = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(notice.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(notice.getTime());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(notice.getContent());
        return convertView;
    }
}
