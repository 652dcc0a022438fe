/*
 * Binds MyRank entries into ListView rows. The index passed to the constructor picks layout_myrank
 * when it is 0 and layout_myrank1 otherwise. Each row is filled with five text values, and a
 * ViewHolder in the row's tag avoids repeated lookups.
 */
package com.example.dadashare1.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dadashare1.R;
import com.example.dadashare1.bean.MyRank;

import java.util.List;

public class MyRankAdapter extends BaseAdapter {
    private List<MyRank> data;
    private Context context;
    private LayoutInflater layoutInflater;
    private static final String TAG = "MyRankAdapter";
    private int clickTemp = -1;
    private int index ; //设置标识
    public void setSeclection(int position){
        clickTemp = position;
    }

    /**
     * The index is fixed for the adapter's lifetime, so every view it creates or recycles comes
     * from the same layout.
     */
    public MyRankAdapter(Context context,List<MyRank> data,int index) {
        this.data = data;
        this.context = context;
        this.index = index;
        Log.d("TAG", "MyRankAdapter: ++++++"+data);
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
            // The layout is chosen only when a view is inflated. Recycled views match because
            // index never changes after construction.
            if(index==0){
                convertView=layoutInflater.inflate(R.layout.layout_myrank,null);
            }else {
                convertView=layoutInflater.inflate(R.layout.layout_myrank1,null);
            }
            // Both layouts must contain all of these ids; a missing id leaves its holder field
            // null, and the setText calls below would then fail.
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_name1 = convertView.findViewById(R.id.tv_name1);
            holder.tv_earn = convertView.findViewById(R.id.tv_earn);
            holder.tv_kehu = convertView.findViewById(R.id.tv_kehu);
            holder.tv_date = convertView.findViewById(R.id.tv_date);

            holder.ll_kehuName = convertView.findViewById(R.id.ll_kehuName);


            convertView.setTag(holder);
        } else {
            holder= (ViewHolder) convertView.getTag();
        }
        MyRank myRank = data.get(position);

        // All five text views are written on each bind, so a recycled row shows only the current
        // entry's values.
        holder.tv_name.setText(myRank.getName());
        holder.tv_name1.setText(myRank.getName1());
        holder.tv_earn.setText(myRank.getEarn());
        holder.tv_kehu.setText(myRank.getKehu());
        holder.tv_date.setText(myRank.getDate());




        return convertView;
    }


    /**
     * Caches the five text views and the ll_kehuName container that getView looks up once per
     * inflated row.
     */
    class ViewHolder{

        TextView tv_name,tv_name1,tv_earn,tv_kehu,tv_date ;
        LinearLayout ll_kehuName;

    }

}
