/*
 * Shows a list of order messages in rows of layout_qdmessage, each with a button to play a call
 * recording and a button to grab the order. Playing runs onClick, then download, then cut, then
 * (two seconds later) play: the recording is fetched to external storage, trimmed to the
 * tel_time1..tel_time2 span in seconds, written as a -cut.wav file and played. A single
 * MediaPlayer, the row's button (iv), the playing row (flag) and a busy flag (clickTemp) are
 * shared by all rows. Grabbing opens TActivity when the "wechat" preference is "0"; otherwise it
 * posts to /pay/rush_buy and opens PayActivity with the returned order on code "200".
 */
package com.example.dadashare1.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.dadashare1.R;
import com.example.dadashare1.activity.PayActivity;
import com.example.dadashare1.activity.TActivity;
import com.example.dadashare1.audiocropping.CheapSoundFile;
import com.example.dadashare1.audiocropping.Util;
import com.example.dadashare1.bean.QiangDanMessage;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {
    private List<QiangDanMessage> data;
    private Context context;

    private LayoutInflater layoutInflater;
    private int index;
    private Activity activity;
    /**
     * One player for the whole list; non-null while a clip is loaded, and set back to null when
     * playback completes or play fails.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Record button of the row being prepared or played; each failure path, and completion in
     * play, restore its record1 image through this field.
     */
    private ImageView iv;
    /**
     * Busy flag: 0 means idle and a record tap is accepted; set to 1 when a download starts and
     * reset to 0 by every failure path and by onPrepared.
     */
    private int clickTemp = 0;
    /**
     * Position of the row whose recording was last started; onClick compares it to tell a tap on
     * the playing row (which just stops) from a tap on another row.
     */
    private int flag;


    /**
     * Ignores the fraction it is given and returns true for every report.
     */
    final CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
        public boolean reportProgress(double frac) {
            return true;
        }
    };
    /**
     * Full downloaded recording; cut deletes this file once trimming ends and clears the field.
     */
    private String in_file_path;
    private static final String TAG = "OrderAdapter";

    /**
     * The activity is used to start TActivity and PayActivity for a result with request code 0;
     * the context inflates rows, shows toasts and reads preferences.
     */
    public OrderAdapter(Activity activity,Context context, List<QiangDanMessage> data, int index) {
        this.data = data;
        this.context = context;
        this.index = index;
        this.activity = activity;
        Log.d("TAG", "OrderAdapter: ++++++"+data);
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Writes the busy flag directly: any value other than 0 makes record taps show the "please
     * wait" toast until a reset path sets it back to 0.
     */
    public void setSeclection(int position) {
        clickTemp = position;
        Log.d(TAG, "setSeclection: " + clickTemp);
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

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.layout_qdmessage, null);
            holder.tv_village_name = convertView.findViewById(R.id.tv_village_name);
            holder.tv_floor_space = convertView.findViewById(R.id.tv_floor_space);
            holder.tv_decorate_type = convertView.findViewById(R.id.tv_decorate_type);
            holder.tv_village_location = convertView.findViewById(R.id.tv_village_location);
            holder.tv_liangfang_date = convertView.findViewById(R.id.tv_liangfang_date);
            holder.tv_qiangdan_price = convertView.findViewById(R.id.tv_qiangdan_price);
            holder.tv_budget = convertView.findViewById(R.id.tv_budget);
            holder.tv_release_time = convertView.findViewById(R.id.tv_release_time);
            holder.iv_record = convertView.findViewById(R.id.iv_record);
            holder.tv_recordtime = convertView.findViewById(R.id.tv_recordtime);
            holder.iv_grad = convertView.findViewById(R.id.iv_grad);

            holder.ll_qiangdan = convertView.findViewById(R.id.ll_qiangdan);
            holder.ll = convertView.findViewById(R.id.ll);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final QiangDanMessage qiangDanMessage = data.get(position);

        holder.tv_village_name.setText(qiangDanMessage.getVillage_name());
        holder.tv_floor_space.setText(qiangDanMessage.getFloor_space());
        holder.tv_decorate_type.setText(qiangDanMessage.getDecorate_type());
        holder.tv_village_location.setText(qiangDanMessage.getVillage_location());
        holder.tv_liangfang_date.setText(qiangDanMessage.getLiangfang_date());
        holder.tv_qiangdan_price.setText(qiangDanMessage.getQiangdan_price());
        holder.tv_budget.setText(qiangDanMessage.getBudget());
        holder.tv_release_time.setText(qiangDanMessage.getRelease_time());

        // The server may send the literal string "null"; that case and a real null both leave the
        // label empty.
        if (qiangDanMessage.getRecord_time() != null && !qiangDanMessage.getRecord_time().equals("null")) {
            holder.tv_recordtime.setText(qiangDanMessage.getRecord_time());
        } else {
            holder.tv_recordtime.setText("");
        }

        // Hidden on every bind, so a recycled view always starts with this section gone.
        holder.ll.setVisibility(View.GONE);
        holder.iv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: " + clickTemp);
                // Only one clip may be prepared at a time; while clickTemp is 1, taps on any row
                // only show the wait toast.
                if (clickTemp == 0) {
                    // Disabled until a failure path, onPrepared or the stop branch below enables
                    // it again.
                    holder.iv_record.setEnabled(false);

                    String tel_time1 = qiangDanMessage.getTel_time1();
                    String tel_time2 = qiangDanMessage.getTel_time2();
                    String string = qiangDanMessage.getTel();
                    Log.d(TAG, "onClick: " + tel_time1 + tel_time2 + string);


                    if (string != null && !string.equals("")) {
                        // No clip loaded: this row becomes the active one and its download starts,
                        // with an animated image shown in the button while it is prepared.
                        if (mediaPlayer == null) {
                            iv = holder.iv_record;
                            clickTemp = 1;
                            flag = position;
                            download(tel_time1, tel_time2, string, position);
                            RequestOptions options = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                            Glide.with(context).load(R.drawable.gif1).apply(options).into(holder.iv_record);

                        } else {
                            Log.d(TAG, "onClick: 11111");
                            // A clip exists: it is stopped and released only if it is playing,
                            // then the previously active row's button is given back its idle
                            // image.
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                            }
                            holder.iv_record.setEnabled(true);
                            iv.setImageResource(R.drawable.record1);

                            // Example: row 2 is playing; tapping row 2 again only stops it, while
                            // tapping row 5 stops row 2 and starts loading row 5's recording.
                            if (position != flag) {
                                iv = holder.iv_record;
                                clickTemp = 1;
                                flag = position;
                                download(tel_time1, tel_time2, string, position);
                                RequestOptions options = new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                                Glide.with(context).load(R.drawable.gif1).apply(options).into(holder.iv_record);

                            }

                        }
                    } else {
                        ToastUtils.showSafeToast(context, "电话录音有误");
                        holder.iv_record.setEnabled(true);
                    }
                } else {
                    ToastUtils.showSafeToast(context, "上一条正在准备播放中，请稍等");
                }
            }
        });


        holder.iv_grad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String wechat = PreferencesUtils.getString(context, "wechat");
                // A "0" value sends the user to TActivity instead of placing the grab request.
                if (wechat.equals("0")) {
                    activity.startActivityForResult(new Intent(context, TActivity.class), 0);

                } else {
                    String user_id = PreferencesUtils.getString(context, "user_id");
                    final String msg_id = qiangDanMessage.getMsg_id();
                    final String qiangdan_price = qiangDanMessage.getQiangdan_price();
                    Map<String, String> params = new HashMap<>();
                    params.put("resources_id", msg_id);
                    params.put("user_id", user_id);

                    Log.d(TAG, "isGuanzhu: " + params);

                    // The item's msg_id is sent as resources_id together with the stored user_id.
                    OkHttpUtils.post().url(Contants.Url + "/pay/rush_buy")
                            .params(params)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d("TAG", "onResponse: +++++++" + e);
                                    ToastUtils.showSafeToast(context, "抢单失败，请重试");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d("TAG", "onResponse: +++++++" + response);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String code = jsonObject.getString("code");
                                        String msg = jsonObject.getString("msg");
                                        // Android's org.json getString turns a number into its
                                        // text, so this matches whether code is sent as 200 or
                                        // "200".
                                        if (code.equals("200")) {
                                            ToastUtils.showSafeToast(context, msg);
                                            // order_sn and integral from the result object go to
                                            // PayActivity along with the item's msg_id and price.
                                            jsonObject = jsonObject.getJSONObject("result");
                                            String order_sn = jsonObject.getString("order_sn");
                                            String integral = jsonObject.getString("integral");


                                            Intent intent = new Intent(context, PayActivity.class);
                                            intent.putExtra("msg_id", msg_id);
                                            intent.putExtra("qiangdan_price", qiangdan_price);
                                            intent.putExtra("order_sn", order_sn);
                                            intent.putExtra("integral", integral);
                                            activity.startActivityForResult(intent, 0);
                                        } else {
                                            // On any other code the result field is shown as a
                                            // toast; a missing key throws JSONException, which is
                                            // only printed, so the user sees nothing.
                                            String result = jsonObject.getString("result");

                                            ToastUtils.showSafeToast(context, result);

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                }


            }
        });


        return convertView;
    }

    class ViewHolder {
        LinearLayout ll;
        LinearLayout ll_qiangdan;
        TextView tv_village_name;
        TextView tv_village_location;
        TextView tv_liangfang_date;
        TextView tv_decorate_type;
        TextView tv_floor_space;
        TextView tv_qiangdan_price;
        TextView tv_budget;
        TextView tv_release_time;
        TextView tv_recordtime;
        ImageView iv_record;
        ImageView iv_grad;
    }

    /**
     * Checks the URL and both times before downloading; each rejected case shows a toast, restores
     * the active button and clears the busy flag. Example: "12.5" and "30" pass; a start of "0"
     * fails the start check; "30" and "12.5" fail the order check.
     */
    private void download(String tel_time1, String tel_time2, String url, int position) {

        if (TextUtils.isEmpty(url)) {
            ToastUtils.showSafeToast(context, "音频路径为空");
            iv.setImageResource(R.drawable.record1);
            iv.setEnabled(true);
            clickTemp = 0;
            return;
        }

        if (TextUtils.isEmpty(tel_time1) || TextUtils.isEmpty(tel_time2)) {
            ToastUtils.showSafeToast(context, "开始时间和结束时间不能为空");
            iv.setEnabled(true);
            iv.setImageResource(R.drawable.record1);
            clickTemp = 0;
            return;
        }
        // The span runs from tel_time1 to tel_time2. A non-numeric time throws
        // NumberFormatException.
        float startF = Float.valueOf(tel_time1);
        float endF = Float.valueOf(tel_time2);

        Log.d(TAG, "download: " + startF);
        Log.d(TAG, "download: " + endF);
        if (startF <= 0) {
            ToastUtils.showSafeToast(context, "开始时间不对");
            iv.setImageResource(R.drawable.record1);
            iv.setEnabled(true);
            clickTemp = 0;
            return;
        }
        if (endF <= 0) {
            ToastUtils.showSafeToast(context, "结束时间不对");
            iv.setImageResource(R.drawable.record1);
            iv.setEnabled(true);
            clickTemp = 0;
            return;
        }
        if (startF >= endF) {
            ToastUtils.showSafeToast(context, "开始时间不能大于结束时间");
            iv.setImageResource(R.drawable.record1);
            iv.setEnabled(true);
            clickTemp = 0;
            return;
        }

        // Timestamp to the second gives each download a distinct file name.
        String str = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // For a URL ending in ".mp3", s is "mp3" and s1 is ".mp3", so the file is named "mp3_",
        // then the timestamp, then ".mp3"; a URL shorter than four characters throws
        // StringIndexOutOfBoundsException.
        String s = url.substring(url.length() - 3);
        final String s1 = url.substring(url.length() - 4);
        final String s2 = s + "_" + str + s1;
        // Saves into a tel_audio folder under external storage; on success the file and the
        // original time strings go to cut.
        OkHttpUtils.get().url(url).build().execute(
                new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tel_audio", s2) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError :" + e.getMessage());
                        ToastUtils.showSafeToast(context, "录音下载失败");
                        iv.setImageResource(R.drawable.record1);
                        iv.setEnabled(true);
                        clickTemp = 0;
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {

                    }

                    @Override
                    public void onResponse(File file, int id) {
                        Log.e(TAG, "onResponse :" + file.getAbsolutePath());

                        cut(file, tel_time1, tel_time2);
                    }
                });
    }

    /**
     * Converts both times in seconds to frame indices using the file's sample rate and samples per
     * frame, and passes WriteFile the start frame and the frame count end minus start. The source
     * file is deleted afterwards, on success and on IOException alike, so only the -cut.wav file
     * is kept.
     */
    private void cut(File file, String startTime, String endTime) {
        in_file_path = file.getAbsolutePath();
        final File outfile_path = getConvertedFile(file, "-cut.wav");

        try {
            final CheapSoundFile cheapSoundFile = CheapSoundFile.create(in_file_path, listener);
            int mSampleRate = cheapSoundFile.getSampleRate();
            int mSamplesPerFrame = cheapSoundFile.getSamplesPerFrame();
            int startFrame = Util.secondsToFrames(Double.parseDouble(startTime), mSampleRate, mSamplesPerFrame);
            int endFrame = Util.secondsToFrames(Double.parseDouble(endTime), mSampleRate, mSamplesPerFrame);
            int duration = endFrame - startFrame;

            cheapSoundFile.WriteFile(outfile_path, startFrame, duration);

            Log.d(TAG, "onResponse: " + outfile_path);

            // new Handler() binds to the looper of the calling thread; playback starts 2000 ms
            // after the cut file is written.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String s1 = outfile_path.getPath();
                    Log.d(TAG, "run: " + s1);
                    if (s1 != null && !s1.equals("")) {
                        play(s1);
                    }

                }
            }, 2000);

        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showSafeToast(context, "录音剪切失败");
            iv.setImageResource(R.drawable.record1);
            iv.setEnabled(true);
            clickTemp = 0;
        }


        if (in_file_path != null) {
            File file1 = new File(in_file_path);
            file1.delete();
            in_file_path = null;
        }
    }

    /**
     * Splits the path on every dot and keeps only the text before the first one. Example:
     * "/sdcard/tel_audio/mp3_x.mp3" becomes "/sdcard/tel_audio/mp3_x-cut.wav"; a dot in a folder
     * name would cut the path at that folder.
     */
    private static File getConvertedFile(File originalFile, String format) {
        String[] f = originalFile.getPath().split("\\.");
        String filePath = f[0] + format;
        return new File(filePath);
    }

    /**
     * Opens the cut file with a synchronous prepare() and then registers the start, completion and
     * error callbacks on the shared player.
     */
    private void play(final String s) {

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(s);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts playback, re-enables the button and clears the busy flag so other
                    // rows can be played.
                    mediaPlayer.start();
                    iv.setEnabled(true);
                    clickTemp = 0;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // Releases the player and resets the icon; the busy flag and the enabled state
                    // are left as they are.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    iv.setImageResource(R.drawable.record1);

                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    // Returning false makes Android call the completion listener next, which
                    // releases the player.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The clip could not be opened: the player goes and the row can be tapped again.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            iv.setImageResource(R.drawable.record1);
            iv.setEnabled(true);
            clickTemp = 0;
        }

    }
}
