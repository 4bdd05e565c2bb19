package com.mivorio.dev678369.app786275;

/**
 * When InterstitialHelperBase.showAd runs its action.
 */
final class AdState {
	/** No ad: the action runs at once. */
	static final int NONE = 0;
	/** The ad is shown and the action runs at once beside it. */
	static final int IMMEDIATE = 1;
	/** The action runs when the ad is shown. */
	static final int WHEN_SHOWN = 2;
	/** The action runs when the ad is closed. */
	static final int WHEN_CLOSED = 3;
}
