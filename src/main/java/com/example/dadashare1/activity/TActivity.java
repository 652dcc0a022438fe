/*
 * Shows a screen whose button saves a bundled QR-code drawable as a JPEG under the shared
 * Pictures/dadashare folder, adds it to the system gallery and then shows a confirmation dialog.
 * The toolbar's left button, the hardware back key and the dialog's button all leave the screen
 * the same way: if the "wechat" preference is exactly "1", MainActivity is started with extra
 * "index" 0, and then this activity finishes. Only the toolbar and back-key paths set result code
 * 1 first; the dialog path finishes without setting a result.
 */
package com.example.dadashare1.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.dadashare1.R;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.ToastUtils;
import com.example.dadashare1.widget.MyToolBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;

public class TActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    @BindView(R.id.iv_qrcode)
    ImageView iv_qrcode;
    private static final String TAG = "TActivity";
    @BindView(R.id.tv)
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t);
        ButterKnife.bind(this);
        tv.setText("接收到 \"审核成功\"后 , ");


        toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1 is set before finish() so the caller receives it when this screen
                // closes.
                setResult(1);
                // Only the exact string "1" routes to MainActivity; any other stored value just
                // closes this screen.
                if (PreferencesUtils.getString(TActivity.this,"wechat").equals("1")) {
                    Intent intent_new = new Intent(TActivity.this, MainActivity.class);
                    intent_new.putExtra("index", 0);
                    startActivity(intent_new);
                }
                finish();
            }

        });

    }

    @OnClick(R.id.bt)
    public void onClick() {
        /**
         * 保存二维码
         */
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode1);
        // The drawable is decoded again on every tap and handed straight to saveImage.
        saveImage(bmp);


    }

    private void saveImage(Bitmap image) {
        Random rand = new Random();
        /*生成JPEG图片*/
        String namePrefix = "JPEG_save";
        // nextInt(10) yields 0 to 9, so a name such as "JPEG_save7.jpg" is produced. Only ten
        // names are possible, and FileOutputStream replaces an existing file with the same name.
        String imageFileName = namePrefix + rand.nextInt(10) + ".jpg";
        // The target is the shared Pictures directory plus "/dadashare", so saved images sit
        // outside the app's private storage.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/dadashare"); /*要保存文件的路径*/
        boolean success = true;
        if (!storageDir.exists()) {
            // mkdirs also creates missing parent folders. If it returns false, success stays false
            // and the whole save, gallery insert and dialog are skipped without any message.
            success = storageDir.mkdirs();
        }
        if (success) {
            File imageFile = new File(storageDir, imageFileName);
            String savedImagePath = imageFile.getAbsolutePath();
            try {
                OutputStream fout = new FileOutputStream(imageFile);
                // Quality 100 is the top of JPEG's 0–100 range, so the image is written with the
                // least compression.
                image.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while opening or writing the file shows this toast and returns, so
                // neither the gallery insert nor the success dialog runs.
                ToastUtils.showSafeToast(this, "保存二维码失败");
                return;
            }
            /*把图片插入系统图库*/
            Log.d(TAG, "saveImage: " + savedImagePath);
            try {
                // insertImage copies the saved file into the MediaStore with imageFileName as its
                // title and no description. A FileNotFoundException is only logged, and the
                // success dialog still follows.
                MediaStore.Images.Media.insertImage(getContentResolver(), savedImagePath, imageFileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            /*图片提示已下载*/
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            // The dialog cannot be cancelled, so the positive button is the only way out, and it
            // always runs the exit logic below.
            builder.setCancelable(false);
            builder.setTitle("提示").setMessage("保存二维码成功，请在微信扫描二维码添加关注").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (PreferencesUtils.getString(TActivity.this,"wechat").equals("1")) {
                        Intent intent_new = new Intent(TActivity.this, MainActivity.class);
                        intent_new.putExtra("index", 0);
                        startActivity(intent_new);
                    }
                    // Unlike the toolbar and back-key exits, no result code is set before
                    // finishing here.
                    finish();
                }
            });
            AlertDialog dialog1 = builder.create();
            dialog1.show();
            // getButton only returns the button once the dialog has been shown, so the colour has
            // to be set after show().
            dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled only on ACTION_DOWN and returns true to consume the key, so the default
        // back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(1);
            if (PreferencesUtils.getString(this,"wechat").equals("1")) {
                Intent intent_new = new Intent(this, MainActivity.class);
                intent_new.putExtra("index", 0);
                startActivity(intent_new);
            }
            finish();
            return true;
        } else {
            // All other keys keep the default behaviour.
            return super.onKeyDown(keyCode, event);
        }
    }
}
