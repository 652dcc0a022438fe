/*
 * Binds ListMessage entries into rows inflated from layout_list for a ListView, reusing views
 * through a ViewHolder stored in each row's tag. Each row shows a head image and seven text fields
 * taken directly from the entry. The image logic matches the other adapters: a head starting with
 * "/" is prefixed with Contants.imgUrl, another non-empty head is loaded as given, and a null or
 * empty head shows default_head.
 */
package com.example.dadashare1.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dadashare1.R;
import com.example.dadashare1.bean.ListMessage;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.GlideUtils;

import java.util.List;

public class ListAdapter extends BaseAdapter {
    private List<ListMessage> data;
    private Context context;
    private LayoutInflater layoutInflater;
    private static final String TAG = "ListAdapter";
    private int clickTemp = -1;
    private int index ; //设置标识
    public void setSeclection(int position){
        clickTemp = position;
    }

    /**
     * The index argument is only stored, and binding below does not read it.
     */
    public ListAdapter(Context context,List<ListMessage> data,int index) {
        this.data = data;
        this.context = context;
        this.index = index;
        Log.d("TAG", "QiangDanMessageAdapter: ++++++"+data);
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
        // The lookups run only for freshly inflated views; recycled ones bring their holder back
        // through getTag.
        if(convertView==null){
            holder= new ViewHolder();
            convertView=layoutInflater.inflate(R.layout.layout_list,null);
            holder.img_head = convertView.findViewById(R.id.img_head);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_village_name = convertView.findViewById(R.id.tv_village_name);
            holder.tv_floor_space = convertView.findViewById(R.id.tv_floor_space);
            holder.tv_decorate_type = convertView.findViewById(R.id.tv_decorate_type);

            holder.tv_village_location = convertView.findViewById(R.id.tv_village_location);
            holder.tv_liangfang_date = convertView.findViewById(R.id.tv_liangfang_date);
            holder.tv_release_time = convertView.findViewById(R.id.tv_release_time);

            convertView.setTag(holder);
        } else {
            holder= (ViewHolder) convertView.getTag();
        }
        ListMessage message = data.get(position);
        // The null and empty checks come before substring(0,1), so the first-character test is
        // never reached with a string too short to cut.
        if (message.getHead() != null && !message.getHead().equals("")) {
            if(message.getHead().substring(0,1).equals("/")){
                GlideUtils.load(context, Contants.imgUrl+message.getHead(), holder.img_head);
            }else {
                GlideUtils.load(context, message.getHead(), holder.img_head);
            }
        } else {
            // The explicit default keeps a recycled row from keeping the previous entry's image.
            holder.img_head.setImageResource(R.drawable.default_head);
        }

        // Every text view is set on each bind, so no text from a recycled row remains.
        holder.tv_name.setText(message.getName());
        holder.tv_village_name.setText(message.getVillage_name());
        holder.tv_floor_space.setText(message.getFloor_space());
        holder.tv_decorate_type.setText(message.getDecorate_type());

        holder.tv_village_location.setText(message.getVillage_location());
        holder.tv_liangfang_date.setText(message.getLiangfang_date());
        holder.tv_release_time.setText(message.getRelease_time());



        return convertView;
    }


    /**
     * Holds the head image and the seven text views so that getView looks them up once per
     * inflated row.
     */
    class ViewHolder{
        ImageView img_head;
        TextView tv_name,tv_village_name,tv_floor_space,tv_decorate_type,tv_village_location ,tv_liangfang_date,tv_release_time;

    }

}
