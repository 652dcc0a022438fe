/*
 * Runs once at process start. It stores itself in a static field for getInstance(), copies the
 * server and image base URLs from string resources into Contants, and gives OkHttpUtils one client
 * with 10-second connect and read timeouts. The WeChat user is held only in memory, so it is lost
 * when the process ends.
 */
package com.example.dadashare1;

import android.app.Application;

import com.example.dadashare1.bean.User;
import com.example.dadashare1.contants.Contants;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The application: reads the server settings, sets up OkHttpUtils and keeps the WeChat user
 * between sign-in and registration.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private User user;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Contants.Url = getString(R.string.server_url);
        Contants.imgUrl = getString(R.string.img_url);
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build());
    }

    public void putUser(User user, String key, String value) {
        this.user = user;
    }

    public User getWeChatUser() {
        return user;
    }
}
