/*
 * Binds a list of AllRank entries into rows inflated from layout_all_rank for a ListView, using a
 * ViewHolder kept in each row's tag so recycled rows skip the view lookups. For each row getView
 * loads the head image, writes the default labels and values, and then lets the entry's own index
 * field reorder which statistic appears in which value view, changing the labels tv0 to tv4 to
 * match. A head that starts with "/" is prefixed with Contants.imgUrl, and a null or empty head
 * falls back to a default drawable.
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
import com.example.dadashare1.bean.AllRank;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.GlideUtils;

import java.util.List;

public class AllRankAdapter extends BaseAdapter {
    /**
     * The caller's list is stored by reference and read on every getCount and getView call, so any
     * later change to it shows up only when the rows are bound again.
     */
    private List<AllRank> data;
    private Context context;
    private LayoutInflater layoutInflater;
    private static final String TAG = "AllRankAdapter";
    /**
     * Holds the position last passed to setSeclection; it starts at -1, which matches no row
     * position.
     */
    private int clickTemp = -1;
    private int index ; //设置标识
    public void setSeclection(int position){
        clickTemp = position;
    }

    public AllRankAdapter(Context context,List<AllRank> data,int index) {
        this.data = data;
        this.context = context;
        this.index = index;
        Log.d("TAG", "AllRankAdapter: ++++++"+data);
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
        // The id is simply the position, so a given item keeps its id only while the list order
        // stays the same.
        return  position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new view gets its holder filled once and stored with setTag; a recycled convertView
        // returns that same holder from getTag, so every bind below overwrites all of its fields.
        if(convertView==null){
            holder= new ViewHolder();
            convertView=layoutInflater.inflate(R.layout.layout_all_rank,null);
            holder.tv_rank = convertView.findViewById(R.id.tv_rank);
            holder.img_head = convertView.findViewById(R.id.img_head);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_personRes = convertView.findViewById(R.id.tv_personRes);
            holder.tv_teamRes = convertView.findViewById(R.id.tv_teamRes);
            holder.tv_personEarn = convertView.findViewById(R.id.tv_personEarn);
            holder.tv_teamEarn = convertView.findViewById(R.id.tv_teamEarn);
            holder.tv_totalEarn = convertView.findViewById(R.id.tv_totalEarn);
            holder.tv0 = convertView.findViewById(R.id.tv0);
            holder.tv1 = convertView.findViewById(R.id.tv1);
            holder.tv2 = convertView.findViewById(R.id.tv2);
            holder.tv3 = convertView.findViewById(R.id.tv3);
            holder.tv4 = convertView.findViewById(R.id.tv4);

            convertView.setTag(holder);
        } else {
            holder= (ViewHolder) convertView.getTag();
        }
        AllRank allRank = data.get(position);
        // Null is tested first, then empty, and only then substring(0,1), so the one-character cut
        // never runs on a null or empty string.
        if (allRank.getHead() != null && !allRank.getHead().equals("")) {
            if(allRank.getHead().substring(0,1).equals("/")){
                GlideUtils.load(context, Contants.imgUrl+allRank.getHead(), holder.img_head);
            }else {
                GlideUtils.load(context, allRank.getHead(), holder.img_head);
            }
        } else {
            // Setting the default drawable here keeps a recycled row from showing the previous
            // row's image.
            holder.img_head.setImageResource(R.drawable.default_head);
        }


        // This is the default mapping. It is left as is when the row index is not 1 to 5. The
        // labels are set too, as a recycled row may carry another index's labels.
        holder.tv0.setText("个人发布：");
        holder.tv1.setText("个人收入：");
        holder.tv2.setText("团队发布：");
        holder.tv3.setText("团队收入：");
        holder.tv4.setText("总收入：");
        holder.tv_rank.setText(allRank.getRank());
        holder.tv_name.setText(allRank.getName());
        holder.tv_personRes.setText(allRank.getPersonRes());
        holder.tv_teamRes.setText(allRank.getTeamRes());
        holder.tv_personEarn.setText(allRank.getPersonEarn());
        holder.tv_teamEarn.setText(allRank.getTeamEarn());
        holder.tv_totalEarn.setText(allRank.getTotalEarn());
        // This local index comes from the entry, not from the index given to the constructor, so
        // rows in the same list can each use a different mapping.
        int index =  allRank.getIndex();

        if(index==1){
            holder.tv0.setText("个人发布：");
            holder.tv_personRes.setText(allRank.getPersonRes());
            holder.tv_personEarn.setText(allRank.getPersonEarn());
            holder.tv_teamRes.setText(allRank.getTeamRes());
            holder.tv_teamEarn.setText(allRank.getTeamEarn());
            holder.tv_totalEarn.setText(allRank.getTotalEarn());
        }else if(index==2){
            holder.tv0.setText("个人收入：");
            holder.tv1.setText("个人发布：");
            holder.tv_personRes.setText(allRank.getPersonEarn());
            holder.tv_personEarn.setText(allRank.getPersonRes());
            holder.tv_teamRes.setText(allRank.getTeamRes());
            holder.tv_teamEarn.setText(allRank.getTeamEarn());
            holder.tv_totalEarn.setText(allRank.getTotalEarn());
        }else if(index==3){
            holder.tv0.setText("团队发布：");
            holder.tv1.setText("团队收入：");
            holder.tv2.setText("个人发布：");
            holder.tv3.setText("个人收入：");
            holder.tv_personRes.setText(allRank.getTeamRes());
            holder.tv_personEarn.setText(allRank.getTeamEarn());
            holder.tv_teamRes.setText(allRank.getPersonRes());
            holder.tv_teamEarn.setText(allRank.getPersonEarn());
            holder.tv_totalEarn.setText(allRank.getTotalEarn());
        }
        else if(index==4){
            holder.tv0.setText("团队收入：");
            holder.tv1.setText("团队发布：");
            holder.tv2.setText("个人发布：");
            holder.tv3.setText("个人收入：");
            holder.tv_personRes.setText(allRank.getTeamEarn());
            holder.tv_personEarn.setText(allRank.getTeamRes());
            holder.tv_teamRes.setText(allRank.getPersonRes());
            holder.tv_teamEarn.setText(allRank.getPersonEarn());
            holder.tv_totalEarn.setText(allRank.getTotalEarn());
        }
        else if(index==5){
            holder.tv0.setText("总收入：");
            holder.tv1.setText("个人收入：");
            holder.tv2.setText("个人发布：");
            holder.tv3.setText("团队发布：");
            holder.tv4.setText("团队收入：");

            holder.tv_personRes.setText(allRank.getTotalEarn());
            holder.tv_personEarn.setText(allRank.getPersonEarn());
            holder.tv_teamRes.setText(allRank.getPersonRes());
            holder.tv_teamEarn.setText(allRank.getTeamRes());
            holder.tv_totalEarn.setText(allRank.getTeamEarn());
        }

        return convertView;
    }


    /**
     * Caches the child views of one inflated row so that getView finds each of them only once.
     */
    class ViewHolder{
        TextView tv_rank,tv_name,tv_personRes,tv_teamRes,tv_personEarn,tv_teamEarn,tv_totalEarn ,tv0,tv1,tv2,tv3,tv4;
        ImageView img_head;

    }

}
