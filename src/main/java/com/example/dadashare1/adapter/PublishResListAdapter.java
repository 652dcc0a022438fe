/*
 * Shows the user's submitted QiangDanMessage entries as list rows and lets each row resubmit its
 * entry to the server. getView binds the entry's text, then uses the index chosen at construction
 * to decide which hint, button and play area appear, so every row is in the same mode. The confirm
 * button posts the entry's msg_id, status "1" and the stored user_id to Contants.Url +
 * "/Info/list_edit". It stays disabled while the request and its result dialog are open. After a
 * success is confirmed, the owning PublishResListActivity reloads through refData.
 */
package com.example.dadashare1.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dadashare1.R;
import com.example.dadashare1.activity.PublishResListActivity;
import com.example.dadashare1.bean.QiangDanMessage;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishResListAdapter extends BaseAdapter {
    private static final String TAG = "PublishResListAdapter";
    private List<QiangDanMessage> data;
    private Context context;
    /**
     * Display mode, fixed for the adapter's life. 0, 4 and 5 show the confirm button with a hint
     * for that mode, though 4 hides the hint. 3 shows the play area and the record time. Any other
     * value only binds the text fields and leaves visibility as the layout was inflated.
     */
    private int index;
    private int clickTemp = -1;

    private LayoutInflater layoutInflater;

    /**
     * Receives the refData call once the user confirms a successful submission.
     */
    private PublishResListActivity activity;

    public PublishResListAdapter(PublishResListActivity activity, Context context, List<QiangDanMessage> data, int index) {
        this.data = data;
        this.context = context;
        this.index = index;
        this.activity = activity;
        Log.d("TAG", "PublishResListAdapter: ++++++" + data);
        layoutInflater = LayoutInflater.from(context);

    }

    public void setSeclection(int i) {
        clickTemp = i;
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
        // Positions double as ids, so ids are not stable when data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // msg is final so the click listener can capture it.
        final QiangDanMessage msg = (QiangDanMessage) getItem(position);
        // Each row is inflated once and its views are cached in a ViewHolder tag, and recycled
        // rows reuse that holder. Each bind must therefore overwrite the text the previous row
        // left in those views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.layout_publish_res_list, null);
            holder.tv_kehu_name = (TextView) convertView.findViewById(R.id.tv_kehu_name);
            holder.tv_village_name = (TextView) convertView.findViewById(R.id.tv_village_name);
            holder.tv_floor_space = (TextView) convertView.findViewById(R.id.tv_floor_space);
            holder.tv_decorate_type = (TextView) convertView.findViewById(R.id.tv_decorate_type);
            holder.tv_village_location = (TextView) convertView.findViewById(R.id.tv_village_location);
            holder.tv_liangfang_date = (TextView) convertView.findViewById(R.id.tv_liangfang_date);
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            holder.tv_qiangNumber = (TextView) convertView.findViewById(R.id.tv_qiangNumber);
            holder.tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);
            holder.btn_confirm = (Button) convertView.findViewById(R.id.btn_confirm);
            holder.ll_play = (LinearLayout) convertView.findViewById(R.id.ll_play);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_kehu_name.setText(msg.getKehu_name());

        holder.tv_village_name.setText(msg.getVillage_name());
        holder.tv_floor_space.setText(msg.getFloor_space());
        holder.tv_decorate_type.setText(msg.getDecorate_type());
        holder.tv_village_location.setText(msg.getVillage_location());
        holder.tv_liangfang_date.setText(msg.getLiangfang_date());
        // Because index never changes, every recycled view went through this same branch before,
        // so visibility set here can't carry over from a different mode.
        if (index == 4 || index == 5 || index == 0) {
            holder.ll_play.setVisibility(View.GONE);
            holder.tv_hint.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.VISIBLE);
            if (index == 4) {
                holder.tv_hint.setVisibility(View.GONE);
            }
            holder.btn_confirm.setVisibility(View.VISIBLE);
            if (index == 4) {
                holder.tv_hint.setText("备注：今日提交需求已达上限，明日继续。或联系客服经理，提升您的上传级别。");

            } else if (index == 5) {
                holder.tv_hint.setText("备注：此装修需求正在核实中。");

            } else if (index == 0) {
                holder.tv_hint.setText("备注：经审核，此业主无装修需求");

            }
        } else if (index == 3) {
            holder.ll_play.setVisibility(View.VISIBLE);
            holder.tv_hint.setVisibility(View.GONE);
            holder.tv.setVisibility(View.VISIBLE);
            // In mode 3 the tv_qiangNumber view shows the entry's record time.
            holder.tv_qiangNumber.setText(msg.getRecord_time());
        }
        // The listener is replaced on each bind, so it always submits the entry this row currently
        // shows, using the msg captured above.
        holder.btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg_id = msg.getMsg_id();
                String user_id = PreferencesUtils.getString(context, "user_id");
                Map<String, String> params = new HashMap<>();
                params.put("resources_id", msg_id);
                // Status "1" is sent for every submission, whatever the display mode.
                params.put("resources_status", "1");
                params.put("uid", user_id);
                Log.d(TAG, "initData: " + params);
                // Disabled before the request so repeated taps can't post the same entry again
                // while it is in flight. onError, the JSON catch or the dialog's confirm button
                // turn it back on.
                holder.btn_confirm.setEnabled(false);
                PostFormBuilder builder = OkHttpUtils.post().url(Contants.Url + "/Info/list_edit");
                builder.params(params).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++" + e);
                        ToastUtils.showSafeToast(context, "提交失败");
                        holder.btn_confirm.setEnabled(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseData: +++++++" + response);
                        try {
                            // For example, {"message":"success"} gives the success text and, once
                            // confirmed, a reload; {"message":"fail"} gives the failure text and
                            // only re-enables the button.
                            JSONObject jsonObject = new JSONObject(response);
                            final String message;
                            // If the "message" key is missing, getString throws JSONException. The
                            // catch below says so and turns the button back on; no dialog is shown.
                            if (jsonObject.getString("message").equals("success")) {
                                message = "提交成功";
                            } else {
                                message = "提交失败";
                            }
                            AlertDialog.Builder builder=new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
                            // Not cancelable, so back or an outside touch can't close it; after a
                            // response, its confirm button is the only way btn_confirm gets
                            // re-enabled.
                            builder.setCancelable(false);
                            builder.setTitle("提示").setMessage(message)
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            holder.btn_confirm.setEnabled(true);
                                            dialog.dismiss();
                                            // The displayed text doubles as the success flag, so
                                            // changing the success wording above requires changing
                                            // this comparison too.
                                            if (message.equals("提交成功")) {
                                                activity.refData();
                                            }
                                        }
                                    });
                            AlertDialog dialog=builder.create();
                            dialog.show();
                            // getButton is read after show() because AlertDialog creates its
                            // buttons only when shown and returns null before that.
                            Button button=dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            button.setTextColor(Color.RED);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showSafeToast(context, "提交失败");
                            holder.btn_confirm.setEnabled(true);
                        }
                    }
                });

            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_village_name;
        TextView tv_floor_space;
        TextView tv_decorate_type;
        TextView tv_village_location;
        TextView tv_liangfang_date;
        TextView tv_kehu_name;
        TextView tv_qiangNumber;
        TextView tv;
        TextView tv_hint;
        Button btn_confirm;
        LinearLayout ll_play;
    }
}
