/*
 * Collects a home-decoration customer lead (contact, address, house details, visit date and time,
 * budget, loan, type, service, optional privilege card and note), with an optional compressed
 * photo and a required voice recording, and posts it as a multipart form to the server's list_add
 * endpoint. init, and refData after a successful send, read the stored "wechat" preference and
 * either start TActivity or request permissions, load banner images and a logo, fill the option
 * lists from two endpoints and show a tips dialog. The option lists held in fields feed the
 * single-choice dialogs and are read again in confirm to turn the chosen names back into server
 * ids. The photo and recording flows leave their results in the shared fields file1 and saveFile,
 * which confirm attaches; it refuses to send while saveFile is null. btn_confirm sends status "4"
 * and btn_publish sends status "1", and only the success and failure toasts differ between them.
 */
package com.example.dadashare1.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.example.dadashare1.R;
import com.example.dadashare1.activity.TActivity;
import com.example.dadashare1.bean.RoleCategory;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.GlideUtils;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.ToastUtils;
import com.example.dadashare1.util.Utils_photo;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PublishFragment extends BaseFragment {
    private static final String TAG = "PublishFragment";
    /**
     * Views bound by ButterKnife in onCreateView; they are usable only between that bind and the
     * unbind in onDestroyView.
     */
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_tel)
    EditText et_tel;
    @BindView(R.id.et_location)
    EditText et_location;
    @BindView(R.id.et_vname)
    EditText et_vname;
    @BindView(R.id.et_unit)
    EditText et_unit;
    @BindView(R.id.et_huxing)
    EditText et_huxing;
    @BindView(R.id.et_area)
    EditText et_area;
    @BindView(R.id.tv_lfdate)
    TextView tv_lfdate;
    @BindView(R.id.tv_lftime)
    TextView tv_lftime;
    @BindView(R.id.tv_yusuan)
    TextView tv_yusuan;
    @BindView(R.id.tv_daikuan)
    TextView tv_daikuan;
    @BindView(R.id.tv_way)
    TextView tv_way;
    @BindView(R.id.tv_appoint)
    TextView tv_appoint;
    @BindView(R.id.tv_isShow)
    TextView tv_isShow;
    @BindView(R.id.et_privilege_card)
    EditText et_privilege_card;
    @BindView(R.id.et_note)
    EditText et_note;
    @BindView(R.id.iv_photo)
    ImageView iv_photo;
    @BindView(R.id.iv_record)
    ImageView iv_record;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;
    @BindView(R.id.btn_publish)
    Button btn_publish;
    @BindView(R.id.iv_logo)
    ImageView iv_logo;
    @BindView(R.id.tv_recordtime)
    TextView tv_recordtime;
    @BindView(R.id.ll_photo)
    LinearLayout ll_photo;

    /**
     * Hidden together with ll_photo when the stored is_group_photo value is "0".
     */
    @BindView(R.id.tv)
    TextView tv;

    /**
     * Read from preferences in initData; "0" makes the tv_isShow marker transparent, and "1" makes
     * the privilege card number required in confirm.
     */
    private String is_code;
    /**
     * Server-format visit date, "year-month-day" with no zero padding, set by the date picker;
     * confirm sends this value, not the text shown in tv_lfdate.
     */
    private String lf_date;
    /**
     * Server-format visit time "H:MM:00", with the minute zero padded and the hour not; e.g. 9 and
     * 5 give "9:05:00".
     */
    private String lf_time;
    private int flag;
    /**
     * The recording's output file; set in startRecordAudio, and cleared on a recording failure and
     * after a successful send, so a non-null value is what lets confirm proceed.
     */
    private File saveFile;
    private File savePath;
    private String saveFileName;
    /**
     * Filled asynchronously by initData, each entry pairing a server id with a display name; the
     * picker dialogs list the names and confirm looks the id up by the chosen name.
     */
    private List<RoleCategory> yusuanData;
    private List<RoleCategory> wayData;
    private List<RoleCategory> appointData;
    private List<RoleCategory> huxingData;


    /**
     * When the stored "wechat" value is "0" only TActivity is started, leaving the banner, lists
     * and buttons untouched. Otherwise the banner loader is set before requestBannerData so the
     * images can be drawn, both buttons are re-enabled, and four independent requests start whose
     * replies may arrive in any order.
     */
    @Override
    protected void init() {

        if (PreferencesUtils.getString(getActivity(),"wechat").equals("0")) {
            startActivity(new Intent(getActivity(), TActivity.class));
        }else {
            //动态请求权限
            requestPermission();
            // Banner style and image loader are set once here; refData skips these two calls and
            // reuses them.
            banner.setBannerStyle(1);
            banner.setImageLoader(new GlideImageLoader());
            // Re-enabled because confirm disables both buttons while an upload is in flight.
            btn_confirm.setEnabled(true);
            btn_publish.setEnabled(true);
            requestBannerData();
            initData();
            logo();
            tips();
        }
    }

    /**
     * Toggles the photo section and the privilege-card marker from preferences, then replaces the
     * four option lists with empty ones and refills them from two POSTs. Until the replies arrive,
     * opening a picker shows an empty choice list.
     */
    private void initData() {

        // The photo section is hidden only when is_group_photo is exactly "0"; any other value
        // shows it.
        if (PreferencesUtils.getString(getActivity(),"is_group_photo").equals("0")){
            ll_photo.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
        }else {
            ll_photo.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
        }

        //是否显示特权卡
        is_code = PreferencesUtils.getString(getActivity(), "is_code");
        if (is_code.equals("0")) {
            // A transparent text colour hides the marker while keeping its space in the layout, so
            // the form does not shift between the two modes.
            tv_isShow.setTextColor(getResources().getColor(R.color.transparent));
        } else {
            tv_isShow.setTextColor(Color.parseColor("#df0012"));
        }
        // Fresh lists on every call, so a reload from refData does not append to the previous
        // entries.
        yusuanData = new ArrayList<>();
        wayData = new ArrayList<>();
        appointData = new ArrayList<>();
        huxingData = new ArrayList<>();
        // The same empty map is posted to both endpoints; neither request carries a user id.
        Map<String, String> params = new HashMap<String, String>();
        Log.d("PublishFragment", "initData: " + params);
        // The api_list reply holds result with three arrays, decorateprice, decorate and service,
        // read into the budget, type and service lists in that order.
        PostFormBuilder build = (PostFormBuilder) OkHttpUtils.post().url(Contants.Url + "/Index/api_list");
        build.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("TAG", "onError: " + "+++++++" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("TAG", "onResponseCategory: " + "+++++++" + response);
                JSONObject jsonObject = null;
                // A missing key or malformed reply stops parsing at that point and keeps what was
                // already added; e.g. with no "service" array the budget and type lists are filled
                // and the service list stays empty.
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.getJSONObject("result");
                    JSONArray decorateprice = result.getJSONArray("decorateprice");
                    for (int i = 0; i < decorateprice.length(); i++) {
                        JSONObject object = decorateprice.getJSONObject(i);
                        String nid = object.getString("decorateprice_id");
                        String name = object.getString("decorateprice_name");
                        RoleCategory specs = new RoleCategory();
                        specs.setId(nid);
                        specs.setName(name);
                        yusuanData.add(specs);
                    }
                    JSONArray decorate = result.getJSONArray("decorate");
                    for (int i = 0; i < decorate.length(); i++) {
                        JSONObject object = decorate.getJSONObject(i);
                        String nid = object.getString("decorate_id");
                        String name = object.getString("decorate_name");
                        RoleCategory specs = new RoleCategory();
                        specs.setId(nid);
                        specs.setName(name);
                        wayData.add(specs);
                    }
                    JSONArray service = result.getJSONArray("service");
                    for (int i = 0; i < service.length(); i++) {
                        JSONObject object = service.getJSONObject(i);
                        String nid = object.getString("service_id");
                        String name = object.getString("service_name");
                        RoleCategory specs = new RoleCategory();
                        specs.setId(nid);
                        specs.setName(name);
                        appointData.add(specs);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The house reply's result is a plain array of house_id and house_name pairs, read into
        // huxingData.
        PostFormBuilder builder = (PostFormBuilder) OkHttpUtils.post().url(Contants.Url + "/Resources/house");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("TAG", "onError: " + "+++++++" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("TAG", "onResponseHuXing: " + "+++++++" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    JSONArray house = jsonObject.getJSONArray("result");
                    for (int i = 0; i < house.length(); i++) {
                        JSONObject object = house.getJSONObject(i);
                        String house_id = object.getString("house_id");
                        String house_name = object.getString("house_name");
                        RoleCategory specs = new RoleCategory();
                        specs.setId(house_id);
                        specs.setName(house_name);
                        huxingData.add(specs);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
		
    }

    /**
     * Posts the stored user_id to getlogoimg and shows result.index_img in iv_logo, or the bundled
     * logo1 drawable when that value is empty.
     */
    private void logo() {

        Map<String, String> params = new HashMap<>();
        String user_id = PreferencesUtils.getString(getActivity(), "user_id");
        params.put("user_id", user_id);
        Log.d("PublishFragment", "logo: " + params);

        PostFormBuilder builder = (PostFormBuilder) OkHttpUtils.post().url(Contants.Url + "/index/getlogoimg");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("TAG", "onError: " + "+++++++" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("TAG", "onResponseDataT: " + "+++++++" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.getJSONObject("result");
                    String logo = result.getString("index_img");
                    if (logo != null && !logo.equals("")) {
                        // A leading "/" marks a server-relative path, so Contants.imgUrl is
                        // prefixed; e.g. "/a.png" becomes imgUrl + "/a.png", while any other value
                        // is loaded as given. The emptiness check above keeps substring from
                        // failing.
                        if (logo.substring(0, 1).equals("/")) {
                            GlideUtils.load(getActivity(), Contants.imgUrl + logo, iv_logo);
                        } else {
                            GlideUtils.load(getActivity(), logo, iv_logo);
                        }
                        // The width comes from iv_logo's current laid-out width, not the screen,
                        // and is 0 before layout. With height wrapping content and both maximums
                        // set to that width, the image is capped within a square of that size.
                        int screenWidth = iv_logo.getWidth();
                        ViewGroup.LayoutParams lp = iv_logo.getLayoutParams();
                        lp.width = screenWidth; // 设置图片显示后的宽度
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        iv_logo.setLayoutParams(lp);
                        iv_logo.setMaxWidth(screenWidth);
                        iv_logo.setMaxHeight(screenWidth);
                    } else {
                        iv_logo.setImageResource(R.drawable.logo1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same reload as init's second branch, minus the one-time banner setup; confirm calls it after
     * a successful send so the option lists, banner, logo and tips are fetched again.
     */
    public void refData() {
        Log.d("PublishFragment", "refData: 11");
        if (PreferencesUtils.getString(getActivity(),"wechat").equals("0")) {
            startActivity(new Intent(getActivity(), TActivity.class));
        }else {
            //动态请求权限
            requestPermission();
            btn_confirm.setEnabled(true);
            btn_publish.setEnabled(true);
            requestBannerData();
            initData();
            logo();
            tips();
        }
    }


    /**
     * 显示提示对话框
     */
    private void tips() {
        // Posts the stored user_id to companyInfo; a non-empty jjr_content is shown in a
        // non-cancelable dialog that closes only through btn_sure. A missing key throws, is caught
        // below, and no dialog appears.
        Map<String, String> params = new HashMap<>();
        String user_id = PreferencesUtils.getString(getActivity(), "user_id");
        params.put("user_id", user_id);
        Log.d("PublishFragment", "tips: " + params);
        PostFormBuilder builder = (PostFormBuilder) OkHttpUtils.post().url(Contants.Url + "/user/companyInfo");
        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("TAG", "onError: " + "+++++++" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("TAG", "onResponseDataT: " + "+++++++" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.getJSONObject("result");
                    String jjr_content = result.getString("jjr_content");
                    if (!jjr_content.equals("")) {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.layout_tips);
                        TextView tv_tips = (TextView) dialog.findViewById(R.id.tv_tips);
                        Button btn_sure = (Button) dialog.findViewById(R.id.btn_sure);
                        // Turns each two-character backslash-and-n sequence in the text into a
                        // real line break.
                        tv_tips.setText(jjr_content.replace("\\n", "\n"));
                        btn_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // The window attributes are read after show and set back with a width of
                        // 85% of the screen's pixel width, e.g. 1080 px gives 918 px; the height
                        // is left as the layout makes it.
                        dialog.show();//显示对话框
                        Window window = dialog.getWindow();
                        // A colour of 0 is fully transparent, so only the layout's own background
                        // is visible around the content.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        WindowManager.LayoutParams params = window.getAttributes();  //获取对话框当前的参数值
                        int width = getAndroiodScreenProperty();
                        int height = getAndroiodScreenPropertyH();
                        params.width = (int) (width * 0.85);
                        dialog.getWindow().setAttributes(params);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.fragment_publish;
    }

    private List<String> images;

    /**
     * Resets images, posts user_id to secondBanner and prefixes each banner_img with
     * Contants.imgUrl. setBannerData runs after parsing even when parsing failed, so the banner
     * starts with whatever was collected, possibly nothing.
     */
    private void requestBannerData() {

        images = new ArrayList<>();
        Map<String, String> params = new HashMap<String, String>();
        String user_id = PreferencesUtils.getString(getActivity(), "user_id");
        params.put("user_id", user_id);
        Log.d("PublishFragment", "BannerData: " + params);
        OkHttpUtils.post().url(Contants.Url + "/index/secondBanner").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("TAG", "onResponse: " + "+++++++" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("TAG", "onResponse: " + "+++++++" + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String ad_code = Contants.imgUrl + object.getString("banner_img");
                        images.add(ad_code);
                    }
                    Log.d("PublishFragment", "onResponse: " + images);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setBannerData();
            }
        });
    }

    /**
     * Autoplay and images are applied either way; only start, which builds the pages, is skipped
     * when the host activity is finishing.
     */
    private void setBannerData() {
        banner.startAutoPlay();
        banner.setImages(images);
        banner.setIndicatorGravity(6);
        if (!getActivity().isFinishing()) {
            banner.start();
        }
    }

    /**
     * flag1 is the request code for the camera and flag2 for the album; onClick passes 1 and 2,
     * the two cases onActivityResult handles.
     */
    private void getPhoto(final int flag1, final int flag2) {
        View view = View.inflate(getActivity(), R.layout.photo_choose, null);
        final TextView tv_choose_photo = (TextView) view.findViewById(R.id.tv_photos);
        final TextView tv_choose_camera = (TextView) view.findViewById(R.id.tv_camera);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());//dialog
        TextView title = new TextView(getActivity());
        title.setText("选择方式");
        title.setPadding(10, 25, 10, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        builder.setCustomTitle(title).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setView(view);

        final AlertDialog dialog = builder.create();
        dialog.show();

        tv_choose_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The returned uri is kept in the field because the camera result branch reads
                    // it from there, not from the result Intent. If takePhoto throws, the chooser
                    // stays open.
                    uri = Utils_photo.takePhoto(getActivity(), flag1, PublishFragment.this);
                    Log.d("TAG", "onclick: +++++++++++++++++++++++++++++++++" + uri);
                    dialog.cancel();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        tv_choose_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils_photo.pickImageFromAlbum(PublishFragment.this, flag2);
                dialog.cancel();
            }
        });
    }

    /**
     * Overwritten with the chosen photo's file path by either result branch before it is read.
     */
    private String path1 = "1";
    /**
     * Camera output location stored by getPhoto and read by the camera result branch; the album
     * branch uses a local variable of the same name and leaves this one unchanged.
     */
    private Uri uri;
    /**
     * Compressed photo set asynchronously in Luban's onSuccess; confirm attaches it only when
     * non-null, so a send before compression finishes goes without a photo, and a failed
     * compression keeps the earlier value.
     */
    private File file1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PublishFragment", "onActivityResult: " + requestCode);
        Log.d("PublishFragment", "onActivityResult: " + resultCode);
        Log.d("PublishFragment", "onActivityResult: " + data);
        // Only request codes 1 and 2 are handled, and only with RESULT_OK; a cancelled pick or
        // capture changes nothing.
        switch (requestCode) {
            case 1://拍照
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("TAG", "onActivityRes: " + data);
                    try {
                        // The file path is taken from the uri stored when the camera was launched.
                        path1 = uri.getPath();
                        final File file = new File(path1);
                        Log.d("TAG", "onActivitResult1: +++++++++++++++++++++++++++++++++" + path1);
                        Log.d("TAG", "onActivitResultF1: ++++++++++++++++++++++++++++++++" + file);
                        // The computed size is only logged here; unlike the album branch, there is
                        // no check on it.
                        int[] ints = Utils_photo.computeSize(file);
                        Log.d("TAG", "onActivitResultF1: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);
                        //压缩图片
                        Luban.get(getActivity())
                                .load(file)
                                .putGear(Luban.THIRD_GEAR)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File f) {
                                        file1 = f;
                                        int[] intss = Utils_photo.computeSize(file1);
                                        Log.d("TAG", "onActivitResultNew1: ++++++++++++++++++++++++++++++++" + intss[0] + "+++++" + intss[1]);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                }).launch();

                        // The preview is set from the original image at once, without waiting for
                        // compression to finish.
                        Bitmap bitmap = Utils_photo.getBitmapFormUri(getActivity(), uri);
                        iv_photo.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2://选择相册
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri uri = data.getData();
                        //图片路径
                        Log.d("TAG", "onActivitRdata: " + data.getData());
                        // Query projection asking only for the MediaStore DATA column, which holds
                        // the image's file path.
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};

                        // The content Uri is resolved to a file path through the MediaStore DATA
                        // column. An empty cursor, a missing column or a null cursor throws, and
                        // the catch-all below swallows it, leaving the previous photo in place;
                        // the cursor is closed either way.
                        Cursor c = getActivity().getContentResolver().query(uri, filePathColumns,
                                null, null, null);
                        try {
                            c.moveToFirst();

                            int columnIndex = c.getColumnIndex(filePathColumns[0]);

                            path1 = c.getString(columnIndex);
                        } finally {
                            c.close();
                        }
                        final File file = new File(path1);
                        Log.d("TAG", "onActivitRpath1: " + path1);
                        Log.d("TAG", "onActivitRpathF1: " + file);
                        int[] ints = Utils_photo.computeSize(file);
                        // A first size value of 0 is treated as an unreadable file: instead of
                        // compressing, a dialog offers to open this app's details page in system
                        // settings.
                        if (ints[0] == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                            builder.setTitle("提示")
                                    .setMessage("已禁用权限，请手动授予")
                                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            // A "package:" uri with this app's package name
                                            // targets the settings page for this app alone.
                                            Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            // getButton returns the buttons only after show has created them, so
                            // the colours are set here rather than on the builder.
                            Button positiveButton = dialog
                                    .getButton(DialogInterface.BUTTON_POSITIVE);
                            Button negativeButton = dialog
                                    .getButton(DialogInterface.BUTTON_NEGATIVE);
                            positiveButton.setTextColor(Color.RED);
                            negativeButton.setTextColor(Color.RED);
                        } else {
                            Log.d("TAG", "onActivitResultF1: ++++++++++++++++++++++++++++++++" + ints[0] + "+++++" + ints[1]);
                            //压缩图片
                            Luban.get(getActivity())
                                    .load(file)
                                    .putGear(Luban.THIRD_GEAR)
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(File f) {
                                            file1 = f;
                                            int[] intss = Utils_photo.computeSize(file1);
                                            Log.d("TAG", "onActivitResultNew1: ++++++++++++++++++++++++++++++++" + intss[0] + "+++++" + intss[1]);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                    }).launch();

                            Bitmap bitmap = Utils_photo.getBitmapFormUri(getActivity(), uri);
                            iv_photo.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    //拍照和录音权限
    private static final String[] CAMERA_RECORD = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Reused across recordings: created lazily in startRecordAudio and released and nulled after
     * each stop or failure.
     */
    private MediaRecorder recorder;

    /**
     * The missing permissions are asked for together in one request with code 1, the camera
     * branch adding all of CAMERA_RECORD. The explanatory toast appears only when the system says
     * a rationale should be shown.
     */
    private void requestPermission() {
        //判断Android版本是否大于等于23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Missing permissions are collected so that one system dialog asks for all of them;
            // below API 23 nothing is requested.
            List<String> missing = new ArrayList<>();
            //读取手机状态
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    Toast.makeText(getActivity(), "自Android 6.0开始需要打开手机状态权限", Toast.LENGTH_SHORT).show();
                }
                missing.add(Manifest.permission.READ_PHONE_STATE);
            }
            //拍照
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    Toast.makeText(getActivity(), "自Android 6.0开始需要打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                // Adds all three of CAMERA_RECORD, not just CAMERA.
                Collections.addAll(missing, CAMERA_RECORD);
            }
            //录音
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                    Toast.makeText(getActivity(), "自Android 6.0开始需要打开录音权限", Toast.LENGTH_SHORT).show();
                }
                missing.add(Manifest.permission.RECORD_AUDIO);
            }
            // No request is made when everything is already granted.
            if (!missing.isEmpty()) {
                requestPermissions(missing.toArray(new String[0]), 1);
            }
        }
    }

    /**
     * 跳转到应用详情
     */
    private void goIntentSetting() {
        // Opens this app's page in system settings; a failure to start it is caught and logged.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //读取小米系统版本
    private static String getMiuiVersion() {

        String propName = "ro.miui.ui.version.name";
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(
                    new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // Closes the reader on the exception path too; after a normal read it is closed a
            // second time, which is a no-op for a closed reader.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    /**
     * Kept from ButterKnife.bind so onDestroyView can release the view references.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // BaseFragment inflates the layout given by getContentResourseId; binding must follow,
        // since the @BindView fields are looked up in that root view.
        View rootView = super.onCreateView(inflater,container,savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.tv_lfdate, R.id.tv_lftime, R.id.tv_yusuan, R.id.tv_daikuan, R.id.tv_way, R.id.tv_appoint, R.id.iv_photo, R.id.iv_record, R.id.btn_confirm, R.id.btn_publish})
    public void onClick(View view) {
        // Each bound view id maps to one action: pickers fill their TextView, iv_photo and
        // iv_record start the media flows, and the two buttons call confirm with different status
        // values.
        switch (view.getId()) {
            //进店日期
            case R.id.tv_lfdate:
                showDatePickDlg();
                break;
            case R.id.tv_lftime:
                showTimePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, tv_lftime);
                break;
            case R.id.tv_yusuan:
                // The choice arrays are rebuilt from the current lists on every tap, so a list
                // that arrives late is reflected on the next tap.
                String[] yusuan = new String[yusuanData.size()];
                for (int i = 0; i < yusuanData.size(); i++) {
                    RoleCategory specs = yusuanData.get(i);
                    String name = specs.getName();
                    yusuan[i] = name;
                }
                dialog("预算", yusuan,tv_yusuan);
                break;
            case R.id.tv_daikuan:
                // A fixed two-option list; confirm sends "1" for "是" and "0" for anything else.
                String[] daikuan = {"是", "否"};
                dialog("是否贷款", daikuan,tv_daikuan);
                break;
            case R.id.tv_way:
                String[] way = new String[wayData.size()];
                for (int i = 0; i < wayData.size(); i++) {
                    RoleCategory specs = wayData.get(i);
                    String name = specs.getName();
                    way[i] = name;
                }
                dialog("类型", way,tv_way);
                break;
            case R.id.tv_appoint:
                String[] appoint = new String[appointData.size()];
                for (int i = 0; i < appointData.size(); i++) {
                    RoleCategory specs = appointData.get(i);
                    String name = specs.getName();
                    appoint[i] = name;
                }
                dialog("方式", appoint,tv_appoint);
                break;
            case R.id.iv_photo:
                // The permission request is asynchronous, so the chooser opens straight away
                // whatever the user decides.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                getPhoto(1, 2);
                break;
            case R.id.iv_record:

                // Without the audio permission only the request is made; the user must tap again
                // after granting to get the recording dialog.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.layout_radio);
                    TextView tv_tishi = (TextView) dialog.findViewById(R.id.tv_tishi);
                    TextView tv_tishi1 = (TextView) dialog.findViewById(R.id.tv_tishi1);
                    final Button btn_radio = (Button) dialog.findViewById(R.id.btn_radio);
                    final Button btn_finish = (Button) dialog.findViewById(R.id.btn_finish);
                    final CardView card_radio = (CardView) dialog.findViewById(R.id.card_radio);
                    // The dialog starts with the record button showing and the card hidden;
                    // tapping record swaps them and starts recording, and only btn_finish stops it
                    // and closes the non-cancelable dialog.
                    btn_radio.setVisibility(View.VISIBLE);
                    card_radio.setVisibility(View.GONE);
                    tv_tishi.setText(Html.fromHtml(getString(R.string.radio)));
                    tv_tishi1.setText(Html.fromHtml(getString(R.string.radio1)));

                    btn_radio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showSafeToast(getContext(), "点击录音");
                            btn_radio.setVisibility(View.GONE);
                            card_radio.setVisibility(View.VISIBLE);
                            //录音
                            startRecordAudio();
                        }
                    });
                    btn_finish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stopRecord();
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    WindowManager.LayoutParams params = window.getAttributes();  //获取对话框当前的参数值
                    int width = getAndroiodScreenProperty();
                    int height = getAndroiodScreenPropertyH();
                    // 85% of the screen width and 35% of its height in pixels, e.g. 1080 by 1920
                    // gives 918 by 672.
                    params.width = (int) (width * 0.85);
                    params.height = (int) (height * 0.35);
                    dialog.getWindow().setAttributes(params);
                }
                break;
            //暂存
            case R.id.btn_confirm:
                confirm("4");
                break;
            //提交
            case R.id.btn_publish:
                confirm("1");
                break;
        }
    }

    /**
     * Does nothing when no recorder exists. On success the recorder is released but saveFile is
     * kept for confirm to attach; on failure the partial file is deleted and saveFile cleared, so
     * confirm keeps asking for a recording.
     */
    private void stopRecord() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopped right after the start: nothing was recorded, so there is no file.
                e.printStackTrace();
                recorder.release();
                recorder = null;
                saveFile.delete();
                saveFile = null;
                ToastUtils.showSafeToast(getActivity(), "录音时间太短，请重新录音");
                return;
            }
            recorder.release();
            recorder = null;
            Log.d("PublishFragment", "stopRecord: "+saveFile.getAbsolutePath());
            Toast.makeText(getActivity(), "音频文件保存在" + saveFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a name from the current time, e.g. "record_" + yyyyMMdd_HHmmss + ".mp3", in a record
     * folder on external storage, created if needed. saveFile is assigned before recording starts
     * and is cleared again if prepare or start fails.
     */
    private void startRecordAudio() {
        savePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/record");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = dateFormat.format(new Date());
        saveFileName = "record_" + timeStamp + ".mp3";
        saveFile = new File(savePath, saveFileName);

        if (!savePath.exists()) {
            savePath.mkdirs();
        }
        try {
            Log.d("PublishFragment", "startRecordAudio: "+recorder);
            Log.d("PublishFragment", "startRecordAudio: "+saveFileName);
            if (recorder == null) {
                recorder = new MediaRecorder();
            }
            // reset returns a reused recorder to its initial state; MediaRecorder requires the
            // calls in this order: source, output format, encoder, output file, prepare, then
            // start.
            recorder.reset();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(saveFile.getAbsolutePath());
            recorder.prepare();
            try {
                recorder.start();
                ToastUtils.showSafeToast(getActivity(), "开始录制音频...");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                ToastUtils.showSafeToast(getActivity(), "录音前，请关闭其他语音");
                recorder.release();
                recorder = null;
                saveFile = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("PublishFragment", "startRecordAudio: "+saveFile);
            ToastUtils.showSafeToast(getActivity(), "权限已被禁止，请手动开启权限");
            recorder.release();
            recorder = null;
            saveFile = null;
        }
    }

    /**
     * Reads every field, and the validation chain shows a toast for the first empty field in the
     * order below and stops there. Only when all checks pass are the params built and the upload
     * sent with the given status.
     */
    private void confirm(String status) {
        String name = et_name.getText().toString();
        String tel = et_tel.getText().toString();
        String location = et_location.getText().toString();
        String vname = et_vname.getText().toString();
        String unit = et_unit.getText().toString();
        String huxing = et_huxing.getText().toString();
        String area = et_area.getText().toString();
        String lfdate = tv_lfdate.getText().toString();
        String lftime = tv_lftime.getText().toString();
        String yusuan = tv_yusuan.getText().toString();
        String daikuan = tv_daikuan.getText().toString();
        String way = tv_way.getText().toString();
        String appoint = tv_appoint.getText().toString();
        String privilege_card = et_privilege_card.getText().toString().trim();
        String note = et_note.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showSafeToast(getActivity(), "请填写客户姓名");
        } else if (TextUtils.isEmpty(tel)) {
            ToastUtils.showSafeToast(getActivity(), "请填写联系电话");
        } else if (TextUtils.isEmpty(location)) {
            ToastUtils.showSafeToast(getActivity(), "请填写小区位置");
        } else if (TextUtils.isEmpty(vname)) {
            ToastUtils.showSafeToast(getActivity(), "请填写小区名称");
        } else if (TextUtils.isEmpty(unit)) {
            ToastUtils.showSafeToast(getActivity(), "请填写具体位置");
        } else if (TextUtils.isEmpty(huxing)) {
            ToastUtils.showSafeToast(getActivity(), "请填写房屋户型");
        } else if (TextUtils.isEmpty(area)) {
            ToastUtils.showSafeToast(getActivity(), "请填写房屋面积");
        } else if (TextUtils.isEmpty(lfdate)) {
            ToastUtils.showSafeToast(getActivity(), "请选择进店日期");
        } else if (TextUtils.isEmpty(lftime)) {
            ToastUtils.showSafeToast(getActivity(), "请选择进店时间");
        } else if (TextUtils.isEmpty(yusuan)) {
            ToastUtils.showSafeToast(getActivity(), "请选择装修预算");
        } else if (TextUtils.isEmpty(daikuan)) {
            ToastUtils.showSafeToast(getActivity(), "请选择装修贷款");
        } else if (TextUtils.isEmpty(way)) {
            ToastUtils.showSafeToast(getActivity(), "请选择装修类型");
        } else if (TextUtils.isEmpty(appoint)) {
            ToastUtils.showSafeToast(getActivity(), "请选择装修方式");
        } else if (is_code.equals("1") && TextUtils.isEmpty(privilege_card)) {
            ToastUtils.showSafeToast(getActivity(), "请填写特权卡号");
        } else if (saveFile == null) {
            ToastUtils.showSafeToast(getActivity(), "请语音授权");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("resources_name", name);
            params.put("resources_phone", tel);
            params.put("resources_place_where", location);
            params.put("resources_place_name", vname);
            params.put("unit", unit);
            params.put("resources_place_type", huxing);
            params.put("resources_place_size", area);
            // The values sent are the picker fields in server format, not the display text that
            // was validated above.
            params.put("resources_place_date", lf_date);
            params.put("resources_place_time", lf_time);
            //装修预算
            for (int i = 0; i < yusuanData.size(); i++) {
                RoleCategory specs = yusuanData.get(i);
                String yusuans = specs.getName();
                String id = specs.getId();
                if (yusuans.equals(yusuan)) {
                    params.put("resources_place_price", id);
                }
            }
            //装修贷款
            if (daikuan.equals("是")) {
                params.put("resources_place_borrow", "1");
            } else {
                params.put("resources_place_borrow", "0");
            }
            //装修类型
            for (int i = 0; i < wayData.size(); i++) {
                RoleCategory specs = wayData.get(i);
                String wayss = specs.getName();
                String wayid = specs.getId();
                if (wayss.equals(way)) {
                    params.put("resources_place_mode", wayid);
                }
            }
            //服务
            for (int i = 0; i < appointData.size(); i++) {
                RoleCategory specs = appointData.get(i);
                String appointName = specs.getName();
                String appointid = specs.getId();
                if (appointName.equals(appoint)) {
                    params.put("resources_service", appointid);
                }
            }
            //备注和特权卡
            params.put("resources_content", note);
            params.put("privilege_card_number", privilege_card);
            
            String user_id = PreferencesUtils.getString(getActivity(), "user_id");
            params.put("uid", user_id);
            params.put("resources_status", status);

            Log.d("PublishFragment", "confirm: " + params);
            Log.d("PublishFragment", "confirm: " + file1);
            Log.d("PublishFragment", "confirm: " + saveFile);

            // Both buttons stay disabled until the reply so a second tap cannot send the form
            // twice; the failure paths re-enable them, and on success refData does.
            btn_confirm.setEnabled(false);
            btn_publish.setEnabled(false);
            //文件上传
            String url = Contants.Url + "/Index/list_add";
            PostFormBuilder post = OkHttpUtils.post().url(url).params(params);
            // Multipart upload: the recording goes under "voice" and, if compression has finished,
            // the photo under "photo".
            post.addFile("voice", saveFile.getName(), saveFile);
            if (file1 != null){
                post.addFile("photo", file1.getName(), file1);
            }
            post.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.d("PublishFragment", "onError: " + "+++++++" + e);
                    btn_confirm.setEnabled(true);
                    btn_publish.setEnabled(true);
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.d("PublishFragment", "onResponse: " + "+++++++" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("message");
                        // Only message "success" clears the form, resets the photo placeholder and
                        // drops both files, so the next lead needs a new recording; refData then
                        // reloads the page data.
                        if (message.equals("success")) {
                            if (status.equals("1")){
                                ToastUtils.showSafeToast(getActivity(), "提交成功");
                            }else {
                                ToastUtils.showSafeToast(getActivity(), "保存成功");
                            }

                            et_name.setText("");
                            et_tel.setText("");
                            et_location.setText("");
                            et_vname.setText("");
                            et_unit.setText("");
                            et_huxing.setText("");
                            et_area.setText("");
                            tv_lfdate.setText("");
                            tv_lftime.setText("");
                            tv_yusuan.setText("");
                            tv_daikuan.setText("");
                            tv_way.setText("");
                            tv_appoint.setText("");
                            et_privilege_card.setText("");
                            et_note.setText("");
                            iv_photo.setImageResource(R.drawable.jiahao);
                            file1 = null;
                            saveFile=null;
                            refData();
                        } else {
                            String code = jsonObject.getString("code");
                            // Code "3" shows the server's own message verbatim; any other code
                            // shows a generic failure text that depends on the status sent.
                            if (code.equals("3")) {
                                ToastUtils.showSafeToast(getActivity(), message);
                            } else {
                                if (status.equals("1")){
                                    ToastUtils.showSafeToast(getActivity(), "提交失败");
                                }else {
                                    ToastUtils.showSafeToast(getActivity(), "保存失败");
                                }
                            }
                            btn_confirm.setEnabled(true);
                            btn_publish.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        btn_confirm.setEnabled(true);
                        btn_publish.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Single-choice list with nothing preselected (-1). Each tap writes the choice into tv at
     * once, so the value sticks even if the dialog is dismissed without pressing OK; the OK button
     * only logs.
     */
    private void dialog(String title, final String[] items,TextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDatePickerDialogTheme);
        builder.setTitle(title).setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv.setText(items[which]);
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String issends = tv.getText().toString();
                Log.d("PublishFragment", "onClick: ");
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens at today's date. DatePicker months are zero-based, hence the +1; e.g. month index 0
     * with day 5 displays "1月5日" and stores "year-1-5".
     */
    protected void showDatePickDlg() {
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                tv_lfdate.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                lf_date = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * A 24-hour picker opening at the current time. The display has no padding, e.g. "9时5分", while
     * lf_time pads the minute, e.g. "9:05:00".
     */
    public void showTimePickerDialog(Activity activity, int themeResId, final TextView tv) {
        // 直接创建一个TimePickerDialog对话框实例，并将它显示出来
        Calendar calendar = Calendar.getInstance();
        new TimePickerDialog(activity, themeResId, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                tv.setText(hourOfDay + "时" + minute + "分");
                if (minute<10){
                    lf_time =hourOfDay+":0"+minute+":00";
                }else {
                    lf_time =hourOfDay+":"+minute+":00";
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }


    /**
     * 获取屏幕宽度（像素）
     */
    public int getAndroiodScreenProperty() {
        // Returns the default display's width in pixels, used to size the tips and recording
        // dialogs.
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        float density = dm.density;         // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;     // 屏幕密度dpi（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        int screenWidth = (int) (width / density);  // 屏幕宽度(dp)
        int screenHeight = (int) (height / density);// 屏幕高度(dp)
        return width;   //px
    }

    /**
     * 获取屏幕高度（像素）
     */
    public int getAndroiodScreenPropertyH() {
        // Returns the default display's height in pixels, used for the recording dialog's height.
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        float density = dm.density;         // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;     // 屏幕密度dpi（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        int screenWidth = (int) (width / density);  // 屏幕宽度(dp)
        int screenHeight = (int) (height / density);// 屏幕高度(dp)

        return height;  //px
    }

    /**
     * 轮播图的图片加载器
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (path == null || getActivity().isFinishing()) {
                return;
            }
            Glide.with(getActivity()).load(path).into(imageView);
        }
    }
}
