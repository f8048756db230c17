package com.selrodex.mirrorpictureeffect.adapter;

import android.content.Context;

// A strip of asset thumbnails whose side is given in pixels.
public class EffectAdapter extends GalleryAdapter {

    /**
     * A size of 0 or less falls back to the strip's item size.
     */
    public EffectAdapter(String[] items, Context context, int size) {
        super(items, context, size);
    }
}
