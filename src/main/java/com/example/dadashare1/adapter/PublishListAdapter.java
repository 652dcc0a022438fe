/*
 * Binds a list of ListMessage items to rows of layout_publish_list, showing the village name,
 * floor space, decoration type and the number from getNumber for each, and reuses row views
 * through a ViewHolder tag.
 */
package com.example.dadashare1.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dadashare1.R;
import com.example.dadashare1.bean.ListMessage;

import java.util.List;

public class PublishListAdapter extends BaseAdapter {
    private List<ListMessage> data;
    private Context context;

    private LayoutInflater layoutInflater;
    private int index;

    private static final String TAG = "PublishListAdapter";

    public PublishListAdapter(Context context, List<ListMessage> data, int index) {
        this.data = data;
        this.context = context;
        this.index = index;
        Log.d("TAG", "QiangDanMessageAdapter: ++++++"+data);
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Starts at -1 and is only written by setSeclection; getView does not read it.
     */
    private int clickTemp = -1;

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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView =  layoutInflater.inflate(R.layout.layout_publish_list, null);
            holder.tv_village_name = convertView.findViewById(R.id.tv_village_name);
            holder. tv_floor_space= convertView.findViewById(R.id.tv_floor_space);
            holder.tv_decorate_type= convertView.findViewById(R.id.tv_decorate_type);
            holder.tv_qiangNumber= convertView.findViewById(R.id.tv_qiangNumber);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        ListMessage listMessage = data.get(position);

        holder.tv_village_name.setText(listMessage.getVillage_name());
        holder.tv_floor_space.setText(listMessage.getFloor_space());
        holder.tv_decorate_type.setText(listMessage.getDecorate_type());
        holder.tv_qiangNumber.setText(listMessage.getNumber());


        return convertView;
    }

    /**
     * Caches the four label views so they are looked up once per inflated row instead of on every
     * bind.
     */
    class ViewHolder {
        TextView tv_village_name;
        TextView tv_decorate_type;
        TextView tv_floor_space;
        TextView tv_qiangNumber;
    }


}
