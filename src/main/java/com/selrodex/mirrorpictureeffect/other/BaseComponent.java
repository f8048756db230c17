package com.selrodex.mirrorpictureeffect.other;

import android.view.View;

/**
 * A piece that can be placed in the editing area.
 */
public interface BaseComponent {

    void setXY(int X, int Y);

    View getView();
}
