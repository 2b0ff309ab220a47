// Plain stand-in for the Umeng share SDK's image media: only the members the app calls; it keeps the image source as given.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage extends BaseMediaObject {
    public enum CompressStyle { SCALE }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private final Object source;

    public UMImage(Context context, String url) { source = url; }

    public UMImage(Context context, int resId) { source = resId; }

    public UMImage(Context context, File file) { source = file; }

    public UMImage(Context context, Bitmap bitmap) { source = bitmap; }

    @Override
    public String toString() {
        return "UMImage{" + source + "}";
    }
}
