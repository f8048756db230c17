/*
 * Shows asset images as square thumbnails in a RecyclerView strip: each row is a padded,
 * centre-cropped image view side pixels across, and binding decodes the item's asset downsampled
 * to fit that square.
 */
package com.selrodex.mirrorpictureeffect.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrodex.mirrorpictureeffect.bitmap.BitmapLoader;
import com.selrodex.mirrorpictureeffect.other.SquaredImageView;

// A strip of asset thumbnails.
public class GalleryAdapter extends ItemAdapter {

    public GalleryAdapter(String[] items, Context context) {
        super(items, context, 0);
    }

    GalleryAdapter(String[] items, Context context, int size) {
        super(items, context, size);
    }

    @Override
    protected View createView() {
        SquaredImageView view = new SquaredImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(side, side));
        view.setPadding(4, 4, 4, 4);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    /**
     * loadFromAsset returns null for an unreadable asset, which leaves the row without an image;
     * each bind decodes again with no cache.
     */
    @Override
    protected void bind(View view, String item) {
        ((ImageView) view).setImageBitmap(BitmapLoader.loadFromAsset(context, new int[] { side, side }, item));
    }
}
