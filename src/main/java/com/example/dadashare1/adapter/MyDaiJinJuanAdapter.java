/*
 * Binds Coupons into card rows for a ListView, reusing views through a ViewHolder. The num value
 * passed to the constructor picks one card colour and one status image for all rows. When
 * whichPage is 0, a selection mark appears on each row, and the row whose position was last passed
 * to setSeclection gets the selected mark and a colour based on comparing its price with its
 * condition. Other whichPage values hide the mark.
 */
package com.example.dadashare1.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dadashare1.R;
import com.example.dadashare1.bean.Coupons;

import java.util.List;

public class MyDaiJinJuanAdapter extends BaseAdapter {
    private List<Coupons> data;
    private Context context;
    private LayoutInflater layoutInflater;
    private static final String TAG = "CouponActivity";
    private int clickTemp = -1;

    /**
     * Both values are set only in the constructor, so every row in this adapter shares the same
     * status styling and the same selection mode.
     */
    private int num ;
    private int whichPage ;

    /**
     * Only affects rows drawn by getView after this call; clickTemp starts at -1, which matches no
     * row.
     */
    public void setSeclection(int position){
        clickTemp = position;
    }

    public MyDaiJinJuanAdapter(Context context, List<Coupons> data, int num, int whichPage) {
        this.data = data;
        Log.d("TAG", "MyAdapter: ++++++"+data);
        this.num = num;
        this.whichPage = whichPage;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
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
        return  position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if(convertView==null){
            holder= new ViewHolder();
            convertView=layoutInflater.inflate(R.layout.layout_single_mylist,null);
            holder.cardview = convertView.findViewById(R.id.cardview);
            holder.iv_use = convertView.findViewById(R.id.iv_use);
            holder.iv_isClick = convertView.findViewById(R.id.iv_isClick);
            holder.tv_figure = convertView.findViewById(R.id.tv_figure);
            holder.tv_limit = convertView.findViewById(R.id.tv_limit);
            holder.tv_limit_time = convertView.findViewById(R.id.tv_limit_time);

            convertView.setTag(holder);
        } else {
            holder= (ViewHolder) convertView.getTag();
        }
        Coupons coupons = data.get(position);
        holder.tv_figure.setText(coupons.getFigure());
        // The condition is written between fixed text as a minimum amount, for example "满 100可用"
        // for a condition of "100".
        holder.tv_limit.setText("满 "+coupons.getCondition()+"可用");
        holder.tv_limit_time.setText(coupons.getLimittime());

        // Cases 0, 1 and 2 each set a colour and a status image. For any other num the card keeps
        // whatever colour and image the inflated or recycled view already had.
        switch (num) {
            case 0:
                holder.cardview.setCardBackgroundColor(Color.parseColor("#FE7C7C"));
                holder.iv_use.setImageResource(R.drawable.weishiyong);

                break;
            case 1:
                holder.cardview.setCardBackgroundColor(Color.parseColor("#D0D0D0"));
                holder.iv_use.setImageResource(R.drawable.yishiyong);

                break;
            case 2:
                holder.cardview.setCardBackgroundColor(Color.parseColor("#E1E1E1"));
                holder.iv_use.setImageResource(R.drawable.yishixiao);

                break;

        }

        if(whichPage==0){
            holder.iv_isClick.setVisibility(View.VISIBLE);

            // The selected row's colour replaces the one the switch above just set.
            if (clickTemp==position){

                // Both strings are parsed as doubles, and a non-numeric value makes parseDouble
                // throw. Example: price "120" and condition "100" give 120 > 100, so the card
                // turns #FE7C7C; a price of "100" is not greater, so it turns #D0D0D0.
                double price = Double.parseDouble(coupons.getPrice());
                double condition = Double.parseDouble(coupons.getCondition());

                if(price>condition){
                    holder.cardview.setCardBackgroundColor(Color.parseColor("#FE7C7C"));
                }else {
                    holder.cardview.setCardBackgroundColor(Color.parseColor("#D0D0D0"));

                }

                //如果位置选择的是当前位置
                holder.iv_isClick.setImageResource(R.drawable.xuanzhong_daifu1);
            }else {
                holder.iv_isClick.setImageResource(R.drawable.tim1_1);

            }
        }else {
            // GONE also removes the mark's space from the layout, not just its image.
            holder.iv_isClick.setVisibility(View.GONE);
        }


        return convertView;
    }


    /**
     * Holds the card, the two images in use, and the three text views for one row.
     */
    class ViewHolder{
        ImageView iv,iv_isClick,iv_use;
        CardView cardview;
        TextView tv_figure,tv_limit,tv_limit_time;

    }

}
