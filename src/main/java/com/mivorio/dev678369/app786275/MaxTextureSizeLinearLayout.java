/*
 * LinearLayout that records the canvas's maximum bitmap width and height into TextureLimits. Its
 * constructors enable drawing so onDraw runs, and onDraw then disables it, so the limits are read
 * during the first draw only.
 */
package com.mivorio.dev678369.app786275;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setWillNotDraw(false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The limits are read only on API 14 and later with a hardware-accelerated canvas; a
		// software canvas leaves TextureLimits unchanged, yet drawing is still turned off
		// afterwards.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && canvas.isHardwareAccelerated()) {
			TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
			TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
		}

		// Turn off future draws.
		setWillNotDraw(true);
	}

}
