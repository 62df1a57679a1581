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

public class IllusionListAdapter extends RecyclerView.Adapter<IllusionListAdapter.ViewHolder> {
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

    /** Lets the next tap through again: one tap opens one screen. */
    public void setEnabled() {
        mEnabled = true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((AppCompatImageView) LayoutInflater.from(mContext)
                .inflate(R.layout.item_illusion, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            holder.mImageView.setImageDrawable(BitmapUtils.getDrawableAsset(mContext, String.valueOf(position)));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        holder.mImageView.setOnClickListener(v -> {
            if (mEnabled && mListener != null) {
                mEnabled = false;
                mListener.onClick(holder.mImageView, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return ConstUtils.NUMBER_OF_ILLUSIONS;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final AppCompatImageView mImageView;

        ViewHolder(AppCompatImageView imageView) {
            super(imageView);
            mImageView = imageView;
        }
    }
}
