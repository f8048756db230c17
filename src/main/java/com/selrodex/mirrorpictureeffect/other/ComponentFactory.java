package com.selrodex.mirrorpictureeffect.other;

import android.content.Context;

/**
 * Creates the pieces of the editing area by type: 0 is a PhotoView. Any other type gives null.
 */
public class ComponentFactory {

    public static BaseComponent create(int type, Context context) {
        if (type == 0) {
            return new PhotoView(context);
        }
        // Callers must check the result for null.
        return null;
    }
}
