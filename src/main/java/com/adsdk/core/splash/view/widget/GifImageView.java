package com.adsdk.core.splash.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import ads.splash.data.BitmapProvider;

/**
 * Shows a GIF from its bytes: the first frame at once, the others in turn after refresh().
 */
public class GifImageView extends ImageView implements Runnable {
    public GifDecoder decoder;
    public Bitmap tmpBitmap;

    public GifImageView(Context context) {
        super(context);
    }

    /**
     * Decodes the first frame on the calling thread; bytes that are no GIF leave no frame.
     */
    public void setBytes(byte[] bytes) {
        // The old decoder is cleared first. If the read then fails, the old frame stays on screen
        // but refresh() does nothing.
        release();
        GifDecoder gifDecoder = new StandardGifDecoder(new BitmapProvider());
        if (gifDecoder.read(bytes) != GifDecoder.STATUS_OK) {
            return;
        }
        decoder = gifDecoder;
        // advance() has to come before getNextFrame(), since a new decoder has no current frame
        // yet.
        decoder.advance();
        tmpBitmap = decoder.getNextFrame();
        setImageBitmap(tmpBitmap);
    }

    public Bitmap getTmpBitmap() {
        return tmpBitmap;
    }

    /**
     * Starts the animation, or starts it again, from the frame on screen.
     */
    public void refresh() {
        removeCallbacks(this);
        // A single-frame GIF is never scheduled.
        if (decoder != null && decoder.getFrameCount() > 1) {
            postDelayed(this, decoder.getNextDelay());
        }
    }

    @Override
    public void run() {
        if (decoder == null) {
            return;
        }
        decoder.advance();
        tmpBitmap = decoder.getNextFrame();
        setImageBitmap(tmpBitmap);
        // Reschedules itself with each frame's delay until release() or refresh() removes it.
        postDelayed(this, decoder.getNextDelay());
    }

    public void release() {
        removeCallbacks(this);
        if (decoder != null) {
            decoder.clear();
            decoder = null;
        }
        tmpBitmap = null;
    }
}
