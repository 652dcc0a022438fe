/*
 * Turns a list of Rank objects into ranking rows for an adapter view, each row with a head image,
 * rank, name and several count columns. The constructor's index picks one row layout for the whole
 * adapter. With 0 it uses layout_rank, which has a teamNumber column. With any other value it uses
 * layout_rank1, which has teamNum and total_integral columns. getView inflates a row only when it
 * gets no recycled view, keeps that row's child views in a ViewHolder stored as the view's tag,
 * and then fills the row from the Rank at its position.
 */
package com.example.dadashare1.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dadashare1.R;
import com.example.dadashare1.bean.Rank;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.GlideUtils;

import java.util.List;

public class RankAdapter extends BaseAdapter {

    private List<Rank> data;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Fixed at construction, so every row comes from the same layout and any recycled convertView
     * already holds a ViewHolder with the matching fields filled.
     */
    private int index;
    private int clickTemp = -1;
    private static final String TAG = "RankAdapter";
    /**
     * Keeps the caller's list itself, so getCount and getView read whatever it holds when the
     * adapter view asks, and a null list fails on the first getCount.
     */
    public RankAdapter(Context context, List<Rank> data, int index) {
        this.data = data;
        this.context = context;
        this.index = index;
        Log.d("TAG", "RankAdapter: ++++++"+data);

        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 设置选中的position
     *
     * @param position
     */
    public void setSeclection(int position) {
        clickTemp = position;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankAdapter.ViewHolder vh = null;
        // A row is inflated with a null parent, so the layout_ attributes on the row's root are
        // ignored and the adapter view gives it default layout parameters.
        if (convertView == null){
            vh = new RankAdapter.ViewHolder();
            if (index ==0){
                convertView = layoutInflater.inflate(R.layout.layout_rank,null);
                vh.tv_rank = (TextView)convertView.findViewById(R.id.tv_rank);
                vh.img_head = (ImageView)convertView.findViewById(R.id.img_head);
                vh.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
                vh.tv_personNum = (TextView)convertView.findViewById(R.id.tv_personNum);
                vh.tv_leiji_integral = (TextView)convertView.findViewById(R.id.tv_leiji_integral);
                vh.tv_teamNumber = (TextView)convertView.findViewById(R.id.tv_teamNumber);
                vh.ll_rank = (LinearLayout)convertView.findViewById(R.id.ll_rank);
                vh.ll_top = (LinearLayout)convertView.findViewById(R.id.ll_top);
                vh.ll_top1 = (LinearLayout)convertView.findViewById(R.id.ll_top1);

            }else {
                convertView = layoutInflater.inflate(R.layout.layout_rank1,null);
                vh.tv_rank = (TextView)convertView.findViewById(R.id.tv_rank);
                vh.img_head = (ImageView)convertView.findViewById(R.id.img_head);
                vh.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
                vh.tv_personNum = (TextView)convertView.findViewById(R.id.tv_personNum);
                vh.tv_leiji_integral = (TextView)convertView.findViewById(R.id.tv_leiji_integral);
                vh.tv_teamNum = (TextView)convertView.findViewById(R.id.tv_teamNum);
                vh.tv_total_integral = (TextView)convertView.findViewById(R.id.tv_total_integral);
                vh.ll_rank = (LinearLayout)convertView.findViewById(R.id.ll_rank);
                vh.ll_top = (LinearLayout)convertView.findViewById(R.id.ll_top);
                vh.ll_top1 = (LinearLayout)convertView.findViewById(R.id.ll_top1);

            }

            // The holder travels with the view so that the else branch can read it back; without
            // this tag a recycled row would yield a null holder.
            convertView.setTag(vh);
        }else {
            vh = (RankAdapter.ViewHolder) convertView.getTag();
        }


        Rank rank = data.get(position);

        // Setting the default here also replaces an image left over from the Rank that the
        // recycled view showed before.
        if (rank.getHead() == null || rank.getHead().equals("")){
            vh.img_head.setImageResource(R.drawable.default_head);
        }else{
            // 相对路径需拼接图片服务器地址
            if (rank.getHead().substring(0,1).equals("/")){
                GlideUtils.load(context, Contants.imgUrl+rank.getHead(),vh.img_head);
            }else{
                GlideUtils.load(context, rank.getHead(),vh.img_head);
            }

        }
        // The Rank getters return String, so the CharSequence overload of setText is used and a
        // value such as "12" shows as text, not as a resource id.
        vh.tv_rank.setText(rank.getRank());
        vh.tv_name.setText(rank.getName());
        vh.tv_personNum.setText(rank.getPersonNum());
        vh.tv_leiji_integral.setText(rank.getLeiji_integral());
        // This branch must match the one that inflated the row: tv_teamNumber is null in holders
        // built for a non-zero index, and tv_teamNum and tv_total_integral are null when index is
        // 0.
        if (index == 0) {
            vh.tv_teamNumber.setText(rank.getTeamNumber());
        }else {
            vh.tv_teamNum.setText(rank.getTeamNum());
            vh.tv_total_integral.setText(rank.getTotal_integral());

        }

        return convertView;
    }

    class ViewHolder{

        ImageView img_head;

        TextView tv_rank;
        TextView tv_name;
        TextView tv_personNum;
        TextView tv_leiji_integral;
        TextView tv_teamNumber;
        TextView tv_teamNum;
        TextView tv_total_integral;

        LinearLayout ll_rank;
        LinearLayout ll_top;
        LinearLayout ll_top1;
    }
}
