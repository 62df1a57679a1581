/*
 * Fills a RecyclerView with one image per illusion, each loaded from the asset named by its
 * position, and passes taps to a single listener. A shared flag lets only the first tap through
 * until setEnabled is called, so the owner must re-enable the list after it handles a tap.
 */
package com.branomex.illusions.ui.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.branomex.illusions.R;
import com.branomex.illusions.utils.BitmapUtils;
import com.branomex.illusions.utils.ConstUtils;

import java.io.IOException;

public class IllusionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private OnItemClickListener mListener;
    private boolean mEnabled = true;

    public interface OnItemClickListener {
        void onClick(AppCompatImageView imageView, int position);
    }

    public IllusionListAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setEnabled() {
        mEnabled = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_illusion, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast needs the root of item_illusion to be an AppCompatImageView.
        AppCompatImageView imageView = (AppCompatImageView) holder.itemView;
        try {
            // Position 3 loads 3.png; on an IOException only the trace is logged, and a recycled
            // view keeps its previous image.
            imageView.setImageDrawable(BitmapUtils.getDrawableAsset(mContext, String.valueOf(position)));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        imageView.setOnClickListener(v -> {
            if (mEnabled) {
                mEnabled = false;
                // The position is read at click time, not at bind time, and mListener must be set
                // before the first tap.
                mListener.onClick(imageView, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return ConstUtils.NUMBER_OF_ILLUSIONS;
    }
}
