/*
 * Turns Rank objects into ranking rows like RankAdapter does, but with layout_rank_0 or
 * layout_rank_1, and it highlights one value column per row. The constructor's index fixes the
 * layout: 0 shows teamNumber, and any other value shows teamNum and total_integral. getView
 * inflates a row only when it gets no recycled view, and stores the row's views, along with their
 * starting text color and size, in a ViewHolder tag. On every bind it first resets all value
 * columns to that starting look, then enlarges and reddens the column chosen by the row's own
 * Rank.getIndex(). The reset has to come first because a recycled row may still carry the
 * highlight of the Rank it showed before.
 */
package com.example.dadashare1.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.util.TypedValue;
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

public class RankAdapter1 extends BaseAdapter {
    private List<Rank> data;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Fixed at construction, so every recycled row shares one layout; inside getView a local of
     * the same name holds the Rank's own index instead.
     */
    private int index;
    private int clickTemp = -1;
    private static final String TAG = "RankAdapter1";
    public RankAdapter1(Context context, List<Rank> data, int index) {
        this.data = data;
        this.context = context;
        this.index = index;
        Log.d("TAG", "RankAdapter1: ++++++"+data);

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
        RankAdapter1.ViewHolder vh = null;
        if (convertView == null){
            vh = new RankAdapter1.ViewHolder();
            if (index ==0){
                convertView = layoutInflater.inflate(R.layout.layout_rank_0,null);
                vh.tv_rank = (TextView)convertView.findViewById(R.id.tv_rank);
                vh.img_head = (ImageView)convertView.findViewById(R.id.img_head);
                vh.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
                vh.tv_personNum = (TextView)convertView.findViewById(R.id.tv_personNum);
                vh.tv_leiji_integral = (TextView)convertView.findViewById(R.id.tv_leiji_integral);
                vh.tv_teamNumber = (TextView)convertView.findViewById(R.id.tv_teamNumber);
                vh.ll_rank = (LinearLayout)convertView.findViewById(R.id.ll_rank);
                vh.ll_top = (LinearLayout)convertView.findViewById(R.id.ll_top);

            }else {
                convertView = layoutInflater.inflate(R.layout.layout_rank_1,null);
                vh.tv_rank = (TextView)convertView.findViewById(R.id.tv_rank);
                vh.img_head = (ImageView)convertView.findViewById(R.id.img_head);
                vh.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
                vh.tv_personNum = (TextView)convertView.findViewById(R.id.tv_personNum);
                vh.tv_leiji_integral = (TextView)convertView.findViewById(R.id.tv_leiji_integral);
                vh.tv_teamNum = (TextView)convertView.findViewById(R.id.tv_teamNum);
                vh.tv_total_integral = (TextView)convertView.findViewById(R.id.tv_total_integral);
                vh.ll_rank = (LinearLayout)convertView.findViewById(R.id.ll_rank);
                vh.ll_top = (LinearLayout)convertView.findViewById(R.id.ll_top);

            }
            // The columns' own look, to which a recycled row returns before its highlight.
            vh.columnColor = vh.tv_personNum.getTextColors();
            // Only tv_personNum is sampled, so every value column is reset to that column's
            // starting color and size; getTextSize reports pixels, which is why the reset below
            // uses COMPLEX_UNIT_PX.
            vh.columnSize = vh.tv_personNum.getTextSize();

            convertView.setTag(vh);
        }else {
            vh = (RankAdapter1.ViewHolder) convertView.getTag();
        }


        Rank rank = data.get(position);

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
        vh.tv_rank.setText(rank.getRank());
        vh.tv_name.setText(rank.getName());
        vh.tv_personNum.setText(rank.getPersonNum());
        vh.tv_leiji_integral.setText(rank.getLeiji_integral());
        // The array names the fields of both layouts, but the holder leaves the other layout's
        // fields null, hence the null check: with index 0 the loop skips tv_teamNum and
        // tv_total_integral, and otherwise it skips tv_teamNumber.
        for (TextView column : new TextView[]{vh.tv_personNum, vh.tv_leiji_integral, vh.tv_teamNumber, vh.tv_teamNum, vh.tv_total_integral}) {
            if (column != null) {
                column.setTextColor(vh.columnColor);
                column.setTextSize(TypedValue.COMPLEX_UNIT_PX, vh.columnSize);
            }
        }
        // 按排序列高亮对应的数值
        if (index == 0) {
            vh.tv_teamNumber.setText(rank.getTeamNumber());
            // This local shadows the adapter's field and holds the Rank's sort column: 2
            // highlights tv_personNum, 3 highlights tv_leiji_integral and 4 highlights
            // tv_teamNumber, while any other value, such as the default 0, leaves every column at
            // the reset look.
            int index = rank.getIndex();
            if (index == 2){
                vh.tv_personNum.setTextColor(context.getResources().getColor(R.color.red1));
                // 18 is in dip, so on a screen of density 2 the highlighted text is 36 px, while
                // the reset above restores the sampled pixel size.
                vh.tv_personNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            }else if (index ==3){
                vh.tv_leiji_integral.setTextColor(context.getResources().getColor(R.color.red1));
                vh.tv_leiji_integral.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            }else if (index ==4){
                vh.tv_teamNumber.setTextColor(context.getResources().getColor(R.color.red1));
                vh.tv_teamNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            }
        }else {
            vh.tv_teamNum.setText(rank.getTeamNum());
            vh.tv_total_integral.setText(rank.getTotal_integral());
            // In this layout the codes map differently: 2 is tv_personNum, 3 is tv_teamNum, 4 is
            // tv_leiji_integral and 5 is tv_total_integral, so a Rank index of 3 enlarges a
            // different column than it does with layout_rank_0.
            int index = rank.getIndex();
            if (index == 2){
                vh.tv_personNum.setTextColor(context.getResources().getColor(R.color.red1));
                vh.tv_personNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            }else if (index ==3){
                vh.tv_teamNum.setTextColor(context.getResources().getColor(R.color.red1));
                vh.tv_teamNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            }else if (index ==4){
                vh.tv_leiji_integral.setTextColor(context.getResources().getColor(R.color.red1));
                vh.tv_leiji_integral.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            }else if (index ==5){
                vh.tv_total_integral.setTextColor(context.getResources().getColor(R.color.red1));
                vh.tv_total_integral.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            }
        }



        return convertView;
    }

    /**
     * Besides the child views, the holder keeps columnColor and columnSize, read once at
     * inflation, so a reset always returns to the layout's own look and never to an earlier
     * highlight.
     */
    class ViewHolder{

        ImageView img_head;

        TextView tv_rank;
        TextView tv_name;
        TextView tv_personNum;
        TextView tv_leiji_integral;
        TextView tv_teamNumber;
        TextView tv_teamNum;
        ColorStateList columnColor;
        float columnSize;
        TextView tv_total_integral;

        LinearLayout ll_rank;
        LinearLayout ll_top;
    }
}
