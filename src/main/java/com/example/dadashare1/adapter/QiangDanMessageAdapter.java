/*
 * Binds each QiangDanMessage to a card row and wires two taps per row. The iv_record icon plays
 * the message's voice from Contants.imgUrl through one MediaPlayer held by the adapter. The fields
 * iv, flag and clickTemp track which icon shows the playing state, which position started it and
 * whether a clip is still in progress. play() owns the player's lifecycle and resets those fields
 * when playback ends or fails. The iv_grad icon opens TActivity or PayActivity depending on the
 * stored "wechat" preference. download() and cut() fetch an audio file, convert it to WAV, cut the
 * span between two times in seconds and play the result through the same play().
 */
package com.example.dadashare1.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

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

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class QiangDanMessageAdapter extends BaseAdapter {
    private static final String TAG = "QiangDanMessageAdapter";
    private List<QiangDanMessage> data;
    private Context context;
    private int index;
    private int clickTemp = 0;//标识
    /**
     * Single player shared by all rows. It stays set while a clip is being prepared or played, and
     * is set back to null on completion, on error (through completion) or when play() fails.
     */
    private MediaPlayer mediaPlayer;
    private Activity activity;
    /**
     * Icon of the row whose clip was started last. play(), download() and cut() reset this icon
     * rather than a holder, so it must be assigned before play() runs.
     */
    private ImageView iv;
    private LayoutInflater layoutInflater;
    private int flag;//记录上次点击位置
    private String in_file_path;//音频源文件

    public QiangDanMessageAdapter(Activity activity, Context context, List<QiangDanMessage> data, int index) {
        this.data = data;
        this.context = context;
        this.index = index;
        this.activity = activity;
        Log.d("TAG", "QiangDanMessageAdapter: ++++++" + data);
        layoutInflater = LayoutInflater.from(context);

    }

    public void setSeclection(int i) {
        this.clickTemp = i;
        Log.d(TAG, "setSeclection: "+clickTemp);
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
        final QiangDanMessage msg = (QiangDanMessage) getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.layout_qdmessage, null);
            holder.tv_village_name = (TextView) convertView.findViewById(R.id.tv_village_name);
            holder.tv_floor_space = (TextView) convertView.findViewById(R.id.tv_floor_space);
            holder.tv_decorate_type = (TextView) convertView.findViewById(R.id.tv_decorate_type);
            holder.tv_village_location = (TextView) convertView.findViewById(R.id.tv_village_location);
            holder.tv_liangfang_date = (TextView) convertView.findViewById(R.id.tv_liangfang_date);
            holder.tv_qiangdan_price = (TextView) convertView.findViewById(R.id.tv_qiangdan_price);
            holder.tv_budget = (TextView) convertView.findViewById(R.id.tv_budget);
            holder.tv_release_time = (TextView) convertView.findViewById(R.id.tv_release_time);
            holder.iv_record = (ImageView) convertView.findViewById(R.id.iv_record);
            holder.tv_recordtime = (TextView) convertView.findViewById(R.id.tv_recordtime);
            holder.iv_grad = (ImageView) convertView.findViewById(R.id.iv_grad);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            holder.card_0 = (CardView) convertView.findViewById(R.id.card_0);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getFlag() must not be null. "0" gets the lighter #fcfcfc card with the ll section shown;
        // any other value gets #f2f2f2 with ll hidden. Both branches set both properties, so a
        // recycled card never keeps the previous row's look.
        if (msg.getFlag().equals("0")) {
            holder.card_0.setCardBackgroundColor(Color.parseColor("#fcfcfc"));
            holder.ll.setVisibility(View.VISIBLE);
        } else {
            holder.card_0.setCardBackgroundColor(Color.parseColor("#f2f2f2"));
            holder.ll.setVisibility(View.GONE);
        }

        holder.tv_village_name.setText(msg.getVillage_name());
        holder.tv_floor_space.setText(msg.getFloor_space());
        holder.tv_decorate_type.setText(msg.getDecorate_type());
        holder.tv_village_location.setText(msg.getVillage_location());
        holder.tv_liangfang_date.setText(msg.getLiangfang_date());
        holder.tv_qiangdan_price.setText(msg.getQiangdan_price());
        holder.tv_budget.setText(msg.getBudget());
        holder.tv_release_time.setText(msg.getRelease_time());
        // A missing value and the literal text "null" both clear the view, so a recycled row never
        // keeps another row's time.
        if (msg.getRecord_time() != null && !msg.getRecord_time().equals("null")) {
            holder.tv_recordtime.setText(msg.getRecord_time());
        } else {
            holder.tv_recordtime.setText("");
        }

        // The listener is replaced on each bind, so tel, position and holder belong to the row
        // currently shown.
        holder.iv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: " + clickTemp);
                // Taps are refused while clickTemp is 1. It goes back to 0 on completion, on a
                // download or cut failure, or when the source can't be played.
                if (clickTemp == 0) {
                    // Turned back on by play()'s prepared or error path or by the empty-voice
                    // branch below.
                    holder.iv_record.setEnabled(false);
                    String tel = msg.getVoice();
                    Log.d(TAG, "onClick: " + tel);
                    // A null or empty voice path shows an error toast and re-enables the icon
                    // without touching clickTemp or the player.
                    if (tel != null && !tel.equals("")) {

                        // No player exists, so this row starts a clip. iv, clickTemp and flag are
                        // set before play() because play()'s catch resets iv and clickTemp at once
                        // if the source fails.
                        if (mediaPlayer == null) {

                            iv = holder.iv_record;
                            clickTemp = 1;
                            flag = position;
                            String response = Contants.imgUrl +tel;
                            play(response);

                            // The animated gif marks the row as playing, with its decoded result
                            // cached on disk; completion or a failure puts record1 back on iv.
                            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                            Glide.with(context).load(R.drawable.gif1).apply(options).into(holder.iv_record);
                        } else {
                            // A player exists while clickTemp is 0. A playing clip is stopped and
                            // released and the last icon is restored. A tap on the same position
                            // then ends here, acting as stop, while a tap on a different position
                            // starts that row's clip.
                            Log.d(TAG, "onClick: 11111");
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            holder.iv_record.setEnabled(true);
                            iv.setImageResource(R.drawable.record1);
                            if (position != flag) {

                                iv = holder.iv_record;
                                clickTemp = 1;
                                flag = position;

                                String response = Contants.imgUrl+tel;
                                play(response);
                                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                                Glide.with(context).load(R.drawable.gif1).apply(options).into(holder.iv_record);
                            }
                        }

                    } else {
                        ToastUtils.showSafeToast(context, "授权录音有误");
                        holder.iv_record.setEnabled(true);
                    }
                } else {
                    // clickTemp is 1, so a clip is still preparing or playing and the tap only
                    // shows a wait toast.
                    ToastUtils.showSafeToast(context, "上一条正在准备播放中，请稍等");

                }
            }

        });

        holder.iv_grad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "wechat" preference decides the route. "0" opens TActivity for a result with
                // request code 0, which reaches the host activity's onActivityResult. Any other
                // value opens PayActivity with this row's msg_id and qiangdan_price as extras.
                String wechat_state = PreferencesUtils.getString(context, "wechat");

                if (wechat_state.equals("0")) {
                    holder.iv_grad.setEnabled(true);
                    activity.startActivityForResult(new Intent(context, TActivity.class), 0);

                } else {
                    Intent intent = new Intent(context, PayActivity.class);
                    intent.putExtra("msg_id", msg.getMsg_id());
                    intent.putExtra("qiangdan_price", msg.getQiangdan_price());
                    context.startActivity(intent);
                }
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
        TextView tv_qiangdan_price;
        TextView tv_budget;
        TextView tv_release_time;
        ImageView iv_record;
        ImageView iv_grad;
        TextView tv_recordtime;
        LinearLayout ll;
        CardView card_0;
    }

    /**
     * Fetches an audio file, converts it to WAV and hands it to cut() with tel_time1 and tel_time2
     * as the span to keep. An empty url resets iv, re-enables it and clears clickTemp so the row
     * can be tapped again.
     */
    private void download(final String tel_time1, final String tel_time2, String url, final int position) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showSafeToast(context, "音频路径为空");
            iv.setImageResource(R.drawable.record1);
            iv.setEnabled(true);
            clickTemp = 0;
            return;
        }

        // The file name is the url's last three characters, then "_", a timestamp and the url's
        // last four characters. A url ending "clip.amr" saves as "amr_" + timestamp + ".amr", so
        // url must be at least four characters long.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = url.substring(url.length() - 3) + "_" + timeStamp + url.substring(url.length() - 4);
        OkHttpUtils.get()
                .url(url)
                .build()

                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tel_audio", fileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError :" + e.getMessage());
                        ToastUtils.showSafeToast(context, "下载失败");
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

                        // Once conversion finishes, cut() receives the WAV file; the span bounds
                        // are final parameters so this callback can read them.
                        IConvertCallback callback = new IConvertCallback() {
                            @Override
                            public void onSuccess(File convertedFile) {
                                Log.d(TAG, "onSuccess: " + convertedFile);
                                cut(convertedFile, tel_time1, tel_time2);

                            }

                            @Override
                            public void onFailure(Exception error) {
                            }
                        };
                        // Get converted file
                        AndroidAudioConverter.with(context)
                                // Your current audio file
                                .setFile(file)
                                // Your desired audio format
                                .setFormat(AudioFormat.WAV)
                                // An callback to know when conversion is finished
                                .setCallback(callback)
                                // Start conversion
                                .convert();
                    }


                });
    }

    /**
     * Prepares a throwaway player to read the file's length, then logs it and releases the player;
     * for example, 83500 ms becomes 83 s after integer division. The value is not returned.
     */
    private void getAudioTime(File file) {
        int duration = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());//指定音频文件路径
            mediaPlayer.prepare();//初始化播放器MediaPlayer

            duration = mediaPlayer.getDuration() / 1000;
            Log.d(TAG, "onResponse: " + mediaPlayer.getDuration());
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        Log.d(TAG, "onResponse: " + duration);
    }


    /**
     * Passed to CheapSoundFile.create; it returns true for every reported fraction.
     */
    final CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
        @Override
        public boolean reportProgress(double frac) {
            return true;
        }
    };

    /**
     * Cuts the span between tel_time1 and tel_time2, both decimal seconds, out of the WAV file
     * into a sibling "-cut.wav" file and plays it. Both bounds are turned into frame offsets,
     * which must fall below the file's frame count.
     */
    private void cut(File file, String tel_time1, String tel_time2) {
        in_file_path = file.getAbsolutePath();
        final File outfile_path = getConvertedFile(file, "-cut.wav");

        try {
            final CheapSoundFile cheapSoundFile = CheapSoundFile.create(in_file_path,
                    listener);
            int length = cheapSoundFile.getFrameLens().length;
            Log.d(TAG, "cut: " + length);
            int mSampleRate = cheapSoundFile.getSampleRate();
            int mSamplesPerFrame = cheapSoundFile.getSamplesPerFrame();
            int start_offset = Util.secondsToFrames(Double.parseDouble(tel_time1), mSampleRate, mSamplesPerFrame);
            int end_offset = Util.secondsToFrames(Double.parseDouble(tel_time2), mSampleRate, mSamplesPerFrame);
            Log.d(TAG, "cut: " + start_offset);
            Log.d(TAG, "cut: " + end_offset);
            // For example, with 500 frames, offsets 40 and 120 write 80 frames starting at frame
            // 40, while an end offset of 520 is refused and the row is reset.
            if (start_offset < length && end_offset < length) {
                cheapSoundFile.WriteFile(outfile_path, start_offset, end_offset - start_offset);
                Log.d(TAG, "onResponse: " + outfile_path);
                // Playback waits 2000 ms after writing before the cut file goes to play(), which
                // reuses iv and the shared player.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String voice = outfile_path.getPath();
                        Log.d(TAG, "run: " + voice);
                        if (voice != null&&!voice.equals("")) {
                            play(voice);

                        }

                    }
                }, 2000);
            } else {
                ToastUtils.showSafeToast(context, "开始时间或结束时间不能大于音频总时长");
                iv.setImageResource(R.drawable.record1);
                iv.setEnabled(true);
                clickTemp = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The converted input is deleted whether or not the cut succeeded. Playback reads the
        // separate -cut.wav file, so removing the input here doesn't affect it.
        if (in_file_path != null) {
            File file_in = new File(in_file_path);
            file_in.delete();
            in_file_path = null;
        }
    }

    /**
     * Keeps everything before the first dot of the path and appends format, so "/x/clip.wav" with
     * "-cut.wav" becomes "/x/clip-cut.wav"; a dot earlier in the path cuts the name off there.
     */
    private static File getConvertedFile(File originalFile, String format) {
        String[] f = originalFile.getPath().split("\\.");
        String filePath = f[0] + format;
        return new File(filePath);
    }

    /**
     * Replaces the shared player and prepares it off the UI thread; the prepared listener starts
     * it. A source that can't be set or prepared frees the row for another tap.
     */
    private void play(String voice) {

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(voice); // 设置数据源
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // The icon is re-enabled only once playback starts; clickTemp stays 1 until
                    // completion.
                    mediaPlayer.start();

                    iv.setEnabled(true);


                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing the player and setting the field to null lets the next tap take
                    // the fresh-start branch in getView.
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;

                    }
                    clickTemp = 0;
                    iv.setImageResource(R.drawable.record1);

                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    iv.setEnabled(true);
                    // Returning false makes MediaPlayer call the completion listener, which
                    // releases the player, clears clickTemp and restores the icon.
                    return false;
                }
            });
            // prepareAsync returns at once, and the listeners above are already registered when
            // preparation finishes.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Releases the half-built player so the field is null again, then resets clickTemp and
            // iv as completion would.
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            clickTemp = 0;
            iv.setImageResource(R.drawable.record1);
            iv.setEnabled(true);
        }
    }
}
