/*
 * Wraps Glide's with, load and into chain in one static call; the image loads into the view
 * asynchronously.
 */
package com.example.dadashare1.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image URL into an ImageView with Glide.
 */
public class GlideUtils {
    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
