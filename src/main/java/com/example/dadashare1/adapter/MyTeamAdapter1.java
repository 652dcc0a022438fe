/*
 * Binds a list of Team records to rows of layout_myteam1 that show name, num, price and earnings
 * columns. With index 0 the num column is shown and the name opens TeamDetailActivity for that
 * team. Also with index 0, one column is highlighted according to the team's own index value.
 * Every bind first restores all three columns to the num column's colour and size, saved when the
 * row was inflated, so a recycled row never keeps another team's highlight.
 */
package com.example.dadashare1.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.example.dadashare1.activity.TeamDetailActivity;
import com.example.dadashare1.bean.Team;

import java.util.List;

public class MyTeamAdapter1 extends BaseAdapter {
    private static final String TAG = "MyTeamAdapter1";
    private int clickTemp = -1;

    private List<Team> data;
    private LayoutInflater layoutInflater;
    private Context context;
    private int index;

    /**
     * The index given here is fixed for the adapter's life; only 0 enables the num column, the
     * name click and the highlight.
     */
    public MyTeamAdapter1(Context context, List<Team> data, int index) {
        this.data = data;
        this.context = context;
        this.index = index;
        Log.d("TAG", "MyTeamAdapter1: ++++++" + data);
        //根据context上下文加载布局
        this.layoutInflater = LayoutInflater.from(context);

    }


    public void setSeclection(int position) {
        clickTemp = position;
    }

    @Override
    public int getCount() {
        //How many items are in the data set represented by this Adapter.
        //在此适配器中所代表的数据集中的条目数
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Get the data item associated with the specified position in the data set.
        //获取数据集中与指定索引对应的数据项
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        //Get the row id associated with the specified position in the list.
        //获取在列表中与指定索引对应的行id
        return position;
    }

    //Get a View that displays the data at the specified position in the data set.
    //获取一个在数据集中指定索引的视图来显示数据

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        //如果缓存convertView为空，则需要创建View
        final ViewHolder holder;
        // A new row caches its views and the num column's original style in a ViewHolder tag, and
        // a recycled row reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            //根据自定义的Item布局加载布局
            convertView = layoutInflater.inflate(R.layout.layout_myteam1, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_earnings = (TextView) convertView.findViewById(R.id.tv_earnings);
            // The columns' own look, to which a recycled row returns before its highlight.
            holder.columnColor = holder.tv_num.getTextColors();
            holder.columnSize = holder.tv_num.getTextSize();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Team team = data.get(position);
        holder.tv_name.setText(team.getName());
        if (index == 0) {
            holder.tv_num.setVisibility(View.VISIBLE);
            // The listener is set on each bind with the bound team. A click sends that team's id
            // and name as "id" and "name" extras to TeamDetailActivity.
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = team.getId();
                    String name = team.getName();
                    Intent intent = new Intent(context, TeamDetailActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("name", name);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.tv_num.setVisibility(View.GONE);
        }
        holder.tv_num.setText(team.getNum());
        holder.tv_price.setText(team.getPrice());
        holder.tv_earnings.setText(team.getEarnings());

        // All columns are reset before highlighting because a recycled row may still be red at
        // 18dip. Size is restored with COMPLEX_UNIT_PX because getTextSize gave pixels: 14sp at
        // scaled density 3 is saved as 42, and setting 42 as sp would draw 126px.
        for (TextView column : new TextView[]{holder.tv_num, holder.tv_price, holder.tv_earnings}) {
            column.setTextColor(holder.columnColor);
            column.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.columnSize);
        }
        if (index == 0) {
            // This local shadows the adapter's index field, so the checks below test the team's
            // own value.
            int index = team.getIndex();
            // 2 highlights num, 3 highlights price and 4 highlights earnings, each in red1 at
            // 18dip. Any other value highlights none.
            if (index == 2) {
                holder.tv_num.setTextColor(context.getResources().getColor(R.color.red1));
                holder.tv_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            } else if (index == 3) {
                holder.tv_price.setTextColor(context.getResources().getColor(R.color.red1));
                holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            } else if (index == 4) {
                holder.tv_earnings.setTextColor(context.getResources().getColor(R.color.red1));
                holder.tv_earnings.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            }
        }

        return convertView;
    }


    /**
     * Besides the cached columns, holds the num column's colour and size as inflated, which serve
     * as the default look for all three columns.
     */
    class ViewHolder {
        ImageView img_head;
        TextView tv_teamNum, tv_name, tv_num, tv_total_integral, tv_earnings, tv_price;
        ColorStateList columnColor;
        float columnSize;
        LinearLayout ll_top, ll_rank;
    }
}
