/*
 * Loads a picture from a URL without blocking the main thread. setImageURL starts a new thread
 * that opens the URL and decodes the stream into a Bitmap, then posts setImageBitmap to the main
 * looper, because views may only be changed there.
 */
package com.raldavel.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that loads its picture from a URL.
 */
public class AdView extends ImageView {

    public AdView(Context context) {
        super(context);
    }

    public void setImageURL(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream is = new URL(url).openStream()) {
                    // A stream that opens but cannot be decoded gives a null bitmap, which is
                    // still posted and clears the view.
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Failures to open or read the URL end here and are only logged, so the view
                    // keeps whatever image it had.
                    Log.w("AdView", "image load failed: " + url + " " + e);
                }
            }
        }).start();
    }
}
