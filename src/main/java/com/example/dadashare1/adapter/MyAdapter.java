/*
 * Shows every VFMessage as a single RecyclerView item. The adapter always reports one item, and
 * binding it joins all titles and contents into one HTML string that fills a single TextView.
 * Tapping that text starts NoticeActivity.
 */
package com.example.dadashare1.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dadashare1.R;
import com.example.dadashare1.activity.NoticeActivity;
import com.example.dadashare1.bean.VFMessage;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder>{
    private List<VFMessage> data;
    private Context context;
    private LayoutInflater layoutInflater;
    private static final String TAG = "MessageAdapter";
    private int index ; //设置标识
    private String noticesHtml="";



    public  MyAdapter(Context context, List<VFMessage> data,int index){
        this.data = data;
        this.context = context;
        this.index = index;
        Log.d("TAG", "MessageAdapter: ++++++"+data);
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public MyViewHolder onCreateViewHolder (ViewGroup parent,int viewType){

        // Passing the parent with attachToRoot false lets the item's layout params resolve against
        // the RecyclerView while leaving the attaching to the RecyclerView.
        return new MyViewHolder(layoutInflater.inflate(R.layout.notice_item,parent,false));
    }

    @Override
    public void onBindViewHolder (MyViewHolder holder,int position){
        // The string is cleared first so that binding the item again rebuilds the text instead of
        // adding to the old text.
        noticesHtml="";
        for(int i=0;i<data.size();i++){
            VFMessage vfMessage =data.get(i);
            String title = vfMessage.getTitle();
            String content = vfMessage.getContent();
            // Example: title "A" with content "x" becomes "<span style='color:#df0012'>A
            // </span>x". Two messages are simply placed one after the other, and an empty list
            // gives empty text.
            String html = "<span style='color:#df0012'>"+title+" </span>"+content;
            noticesHtml =noticesHtml+html;
        }

        Spanned spanned = Html.fromHtml(noticesHtml);
        holder.textView.setText(spanned);

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,NoticeActivity.class));

            }
        });
    }

    @Override
    public int getItemCount(){
        // Always one item, whatever the list size, because all messages are merged into that one
        // view.
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView textView;
        public MyViewHolder(View itemView){
            super(itemView);
            textView = itemView.findViewById(R.id.tv_notice);
        }
    }

}
