/*
 * Gives every RecyclerView item the same card_insets margin on all four sides.
 */
package com.branomex.illusions.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.branomex.illusions.R;

public class InsetDecoration extends RecyclerView.ItemDecoration {
    private final int mInsets;

    public InsetDecoration(Context context) {
        mInsets = context.getResources().getDimensionPixelSize(R.dimen.card_insets);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring insets add up: with an 8 px inset, cards sit 16 px apart and 8 px from the
        // list edge.
        outRect.set(mInsets, mInsets, mInsets, mInsets);
    }
}
