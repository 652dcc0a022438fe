/*
 * Starts the camera or the gallery from a fragment for a photo, and reads images either just for
 * their pixel size or as a scaled-down preview bitmap. Results arrive in the fragment's
 * onActivityResult under the request code passed in. The Uri that takePhoto returns is what the
 * caller keeps to find the camera's file afterwards, since the camera itself is handed a content
 * Uri for the same file.
 */
package com.example.dadashare1.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Taking and picking photos for the publish form.
 */
public class Utils_photo {

    /**
     * Starts the camera, which writes the photo to a new file in Pictures; returns that file as a
     * file: Uri. The camera gets it through the FileProvider.
     */
    public static Uri takePhoto(Activity activity, int requestCode, Fragment fragment) throws IOException {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // A null folder means external storage isn't available, and a failed mkdirs leaves nowhere
        // to write, so both end in IOException.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            throw new IOException("no picture folder");
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The name comes from the millisecond clock, so a second call within the same millisecond
        // finds the file already there, createNewFile returns false and this throws.
        if (!file.createNewFile()) {
            throw new IOException("can't create " + file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getUriForFile throws IllegalArgumentException when this authority or the file's folder
        // isn't configured for a FileProvider.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.example.dadashare1.fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, requestCode);
        return Uri.fromFile(file);
    }

    public static void pickImageFromAlbum(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Width and height of an image file; 0 and 0 when it can't be read. */
    public static int[] computeSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A failed decode leaves outWidth and outHeight at -1, which max turns into 0.
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    /** Decodes the image for a preview, scaled down to about 800 px on its long side. */
    public static Bitmap getBitmapFormUri(Activity activity, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        // Doubles the sample size while one more halving still leaves at least 800 px: a 4000 px
        // long side gives 2, then 4, and stops before 8 (500 px), so it decodes at 1000 px;
        // anything under 1600 px stays full size.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 800) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // A second stream, because the bounds pass has already read the first one.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
