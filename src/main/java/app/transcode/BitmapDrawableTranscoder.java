package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import j5.j_2;

import n4.i_2;

import p4.v_2;

import app.image7.u_2;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    public final Resources resources;
    public BitmapDrawableTranscoder(Resources resources) {
        this.resources = j_2.d(resources);
    }

    /**
     * The resources captured at construction go to u_2.d; options are not used.
     */
    @Override
    public v_2<BitmapDrawable> transcode(v_2<Bitmap> toTranscode, i_2 options) {
        return u_2.d(resources, toTranscode);
    }
}
