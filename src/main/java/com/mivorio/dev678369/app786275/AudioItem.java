/*
 * A Parcelable track value that carries no fields: writing puts nothing into the parcel, and
 * reading builds a fresh instance.
 */
package com.mivorio.dev678369.app786275;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The track that the audio service reports with an instruction.
 */
public class AudioItem implements Parcelable {
	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(final Parcel in) {
			// Nothing was written, so nothing is read back; each unparcelled item is new.
			return new AudioItem();
		}

		@Override
		public AudioItem[] newArray(final int size) {
			return new AudioItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
	}
}
