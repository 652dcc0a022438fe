/*
 * Turns a flat list of team tree nodes into list rows, showing only nodes whose ancestors are all
 * expanded. The constructor installs its own click listener on the given ListView. A tap on a node
 * with children flips its expand flag and calls notifyDataSetChanged, which this class overrides
 * to rebuild the shown list before the rows are redrawn. Rows come out in the order of nodes, so
 * the list from NodeHelper.sortNodes puts each child under its parent.
 */
package com.example.dadashare1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dadashare1.R;
import com.example.dadashare1.bean.Dept;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.GlideUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows the team tree in a ListView: the nodes whose ancestors are all expanded, each indented
 * by its level. Tapping a node with members under it collapses or expands it.
 */
public class NodeTreeAdapter extends BaseAdapter {
    private final Context context;
    /**
     * All nodes in row order; hidden ones stay here and come back when their ancestors expand.
     */
    private final LinkedList<Dept> nodes;
    /**
     * The visible subset of nodes; ListView positions index into this list, not into nodes.
     */
    private final List<Dept> shown = new ArrayList<>();

    public NodeTreeAdapter(Context context, ListView listView, LinkedList<Dept> nodes) {
        this.context = context;
        this.nodes = nodes;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read from shown, because the tapped position counts only visible rows.
                Dept node = shown.get(position);
                // Taps on leaves do nothing, so a leaf never changes its expand flag.
                if (!node.getChildren().isEmpty()) {
                    node.setExpand(!node.isExpand());
                    notifyDataSetChanged();
                }
            }
        });
        // Filled here once so getCount is right before the first notify.
        collectShown();
    }

    private void collectShown() {
        shown.clear();
        for (Dept node : nodes) {
            if (node.isVisible()) {
                shown.add(node);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Refiltering first keeps getCount and getView in line with the new expand flags; an
        // outside call to notifyDataSetChanged refilters as well.
        collectShown();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_tree_item, parent, false);
        }
        Dept node = shown.get(position);
        // Indent grows by 60 px per level: a level 2 node gets 30 + 2 × 60 = 150 px of left
        // padding.
        convertView.setPadding(30 + node.getLevel() * 60, 10, 10, 10);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        // Leaves get no mark; a parent shows ▼ when expanded and ▶ when collapsed.
        String mark = node.getChildren().isEmpty() ? "" : node.isExpand() ? "▼ " : "▶ ";
        tv_name.setText(mark + node.getName());
        ((TextView) convertView.findViewById(R.id.tv_id)).setText(node.getProfit());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(node.getJoinTime());
        ImageView img_head = convertView.findViewById(R.id.img_head);
        String head = node.getHead();
        // A null, empty or literal "null" head shows the bundled default picture.
        if (head == null || head.equals("") || head.equals("null")) {
            img_head.setImageResource(R.drawable.default_head);
        } else {
            // A head starting with "/" is taken as a path and gets imgUrl put in front; anything
            // else is loaded as it stands.
            GlideUtils.load(context, head.startsWith("/") ? Contants.imgUrl + head : head, img_head);
        }
        return convertView;
    }
}
