/*
 * A ViewPager whose only addition is the package-visible currentTarget field; the code here
 * changes neither paging nor touch handling.
 */
package com.mivorio.dev678369.app786275;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The detail screen's pager; currentTarget is the page view that touches go to, cleared when
 * another page is selected.
 */
public class PhotoViewPager extends ViewPager {
	View currentTarget;

	public PhotoViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
