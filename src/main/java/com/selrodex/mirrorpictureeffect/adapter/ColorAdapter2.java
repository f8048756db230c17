package com.selrodex.mirrorpictureeffect.adapter;

import android.content.Context;

// A strip of colour swatches whose side is given in pixels.
public class ColorAdapter2 extends ColorAdapter {

    /**
     * A size of 0 or less falls back to the strip's item size.
     */
    public ColorAdapter2(String[] colors, Context context, int size) {
        super(colors, context, size);
    }
}
