/*
 * Callback that opens the detail view of the photo at the given index.
 */
package com.mivorio.dev678369.app786275;

public interface OnPhotoClickListener {
	void openPhotoDetail(int index);
}
