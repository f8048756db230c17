/*
 * Base for the item strips: it holds the item strings, works out the item side once, asks a
 * subclass to build each row view and bind a string to it, and on a tap passes that string to the
 * single listener. The listener is read when the tap happens, so it may be set or replaced at any
 * time.
 */
package com.selrodex.mirrorpictureeffect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrodex.mirrorpictureeffect.R;

/**
 * A strip of items, each named by a string: an asset path or a colour. A tap hands that string to
 * the listener.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String item);
    }

    protected final String[] items;
    protected final Context context;
    // The item's side in pixels. A size of 0 keeps the strip's own item size.
    protected final int side;
    private OnRecyclerViewItemClickListener listener;

    ItemAdapter(String[] items, Context context, int size) {
        this.items = items;
        this.context = context;
        // Example: size 120 gives side 120; size 0 or a negative size falls back to the strip
        // dimension resource, so the context must already give resources at construction.
        this.side = size > 0 ? size : context.getResources().getDimensionPixelSize(R.dimen.strip);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    protected abstract View createView();

    protected abstract void bind(View view, String item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createView());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured per bind, so a recycled holder's tap reports the item it was most recently
        // bound to.
        final String item = items[position];
        bind(holder.itemView, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before any listener is set do nothing.
                if (listener != null) {
                    listener.onItemClick(view, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }
}
