/*
 * Binds a list of MyTeam members to rows of layout_myteam, each showing a head image, name, ID and
 * join time. Rows are recycled through a ViewHolder stored as the row's tag, so every view state
 * is set again on each getView call. When the adapter is built with index 2, each row also parses
 * the member's xiaji JSON string into MyRank entries that match the member's user_id. It shows
 * those entries in a nested MyListView through a MyRankAdapter, inside a card that tapping ll_top
 * expands or collapses. The list and adapter fields are rebuilt on each such bind.
 */
package com.example.dadashare1.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dadashare1.MyListView;
import com.example.dadashare1.R;
import com.example.dadashare1.bean.MyRank;
import com.example.dadashare1.bean.MyTeam;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.GlideUtils;
import com.example.dadashare1.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyTeamAdapter extends BaseAdapter {
    private static final String TAG = "MyTeamAdapter";
    private int clickTemp = -1;

    private List<MyTeam> data;
    private LayoutInflater layoutInflater;
    private Context context;
    private int index;
    private List<MyRank> list;
    private MyRankAdapter adapter;

    /**
     * The index given here is fixed for the adapter's life, so every row takes the same branch in
     * getView.
     */
    public MyTeamAdapter(Context context, List<MyTeam> data, int index) {
        this.data = data;
        this.context = context;
        this.index = index;
        Log.d("TAG", "MyTeamAdapter: ++++++" + data);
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

    /**
     * Row ids are the positions, so an id names a slot rather than a member and changes if the
     * data is reordered.
     */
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
        // A new row inflates layout_myteam and caches its views in a ViewHolder tag. A recycled
        // convertView reuses that holder, so anything not set below keeps the previous member's
        // value.
        if (convertView == null) {
            holder = new ViewHolder();
            //根据自定义的Item布局加载布局
            convertView = layoutInflater.inflate(R.layout.layout_myteam, null);
            holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.card = (CardView) convertView.findViewById(R.id.card);
            holder.lv = (MyListView) convertView.findViewById(R.id.lv);
            holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
            holder.tv_line1 = (TextView) convertView.findViewById(R.id.tv_line1);
            holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyTeam team = data.get(position);
        String head = team.getHead();
        // A head path starting with "/" gets Contants.imgUrl prepended, so "/u/1.png" becomes
        // imgUrl + "/u/1.png". Any other non-empty value is loaded as given, and null or "" shows
        // default_head.
        if (head != null && !head.equals("")) {
            String substring = head.substring(0, 1);
            if (substring.equals("/")) {
                GlideUtils.load(context, Contants.imgUrl + team.getHead(), holder.img_head);
            } else {
                GlideUtils.load(context, head, holder.img_head);
            }
        } else {
            holder.img_head.setImageResource(R.drawable.default_head);
        }


        if (index == 2) {
            holder.tv_name.setText(team.getName());
            holder.tv_id.setText(team.getID());
            holder.tv_time.setText(team.getJoinTime());
            holder.tv_line.setVisibility(View.GONE);
            holder.tv_line1.setVisibility(View.VISIBLE);
            holder.card.setVisibility(View.VISIBLE);

            // A fresh list per bind means the list and adapter fields end up holding only the
            // entries of the last index-2 row bound.
            list = new ArrayList<>();
            // A recycled row drops the nested entries of the member that it showed before.
            holder.lv.setAdapter(null);

            String user_id = team.getUser_id();
            String resources = team.getXiaji();
            try {
                // A null, empty or literal "null" xiaji string sets no nested adapter, so the
                // row's nested list stays empty.
                if (resources != null && !resources.equals("") && !resources.equals("null")) {
                    org.json.JSONArray result = new org.json.JSONArray(resources);
                    //解析resources
                    for (int j = 0; j < result.length(); j++) {
                        JSONObject jsonObject = result.getJSONObject(j);
                        String user_id1 = jsonObject.getString("user_id");
                        // Only entries whose user_id equals this member's are kept; an array of
                        // three entries with one match yields one MyRank.
                        if (user_id.equals(user_id1)) {
                            String username = jsonObject.getString("username");
                            String resources_place_name = jsonObject.getString("resources_place_name");
                            String title = jsonObject.getString("title");//收益
                            String add_time = jsonObject.getString("add_time");
                            // A literal "null" time is shown as it is. Any other value is parsed
                            // as a long and formatted as yyyy-MM-dd HH:mm.
                            if (!add_time.equals("null")) {
                                add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                            }
                            MyRank rank = new MyRank();
                            rank.setName("客户：" + username);
                            rank.setName1("小区：" + resources_place_name);
                            rank.setEarn("收益：+" + title);
                            rank.setKehu("");
                            rank.setDate("发布时间：" + add_time);
                            list.add(rank);

                        }
                    }
                    // The nested adapter is attached only after the whole array parses. A
                    // JSONException from a missing key skips this step, leaving the list cleared
                    // above.
                    adapter = new MyRankAdapter(context, list, 1);
                    holder.lv.setAdapter(adapter);

                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }

            // Each bind leaves the card collapsed, so a recycled row never opens already expanded
            // with another member's entries.
            holder.card.setVisibility(View.GONE);

            // The listener is replaced on each bind and toggles this row's own card between
            // VISIBLE and GONE.
            holder.ll_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: " + holder.card.getVisibility());
                    if (holder.card.getVisibility() == View.VISIBLE) {
                        holder.card.setVisibility(View.GONE);
                    } else {
                        holder.card.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {
            // Any other index shows only name, ID and join time, with tv_line in place of tv_line1
            // and no card. Because index is fixed per adapter, no row here carries an ll_top
            // listener from the other branch.
            holder.tv_name.setText(team.getName());
            holder.tv_id.setText(team.getID());
            holder.tv_time.setText(team.getJoinTime());
            holder.tv_line.setVisibility(View.VISIBLE);
            holder.tv_line1.setVisibility(View.GONE);
            holder.card.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Holds the views found once per inflated row, kept as the row's tag.
     */
    class ViewHolder {
        ImageView img_head;
        TextView tv_name, tv_id, tv_time, tv_line, tv_line1;
        CardView card;
        MyListView lv;
        LinearLayout ll_top;
    }
}
