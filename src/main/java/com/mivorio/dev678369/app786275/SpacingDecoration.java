/*
 * Spaces grid cells by giving every side of every cell half of the gap.
 */
package com.mivorio.dev678369.app786275;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * An even gap of the given dp around every grid cell.
 */
final class SpacingDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpacing;

	SpacingDecoration(final Context context, final float spacingDp) {
		// Converts dp to pixels, halves the result and rounds it. For example, 4 dp at density 2
		// is 8 px, so each side gets 4, while 3 dp at density 1.5 is 4.5 px, giving 2.25 and then
		// 2.
		halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
				context.getResources().getDisplayMetrics()) / 2);
	}

	@Override
	public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
			final RecyclerView.State state) {
		// Neighbouring cells each add half, so the gap between them is the full spacing, while the
		// grid's outer edges get only half.
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
