package com.mivorio.dev678369.app786275;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs a caller's action around an interstitial ad; getAdState decides when.
 */
public abstract class InterstitialHelperBase {

	static boolean audioPaused;
	static AudioItem lastAudioItem;
	static AudioServiceReceiver audioReceiver;
	static Context appContext;
	private Runnable pendingAction;

	boolean enabled = true;

	protected abstract boolean canShowFrom(Activity activity); 

	protected abstract void load();

	protected void onDismissed() {
		// Nothing to do.
	}

	protected abstract boolean isLoaded();

	protected abstract int getAdState();

	protected abstract boolean canShow();

	/**
	 * Clearing after the run keeps onAdShown and onAdClosed from running the same action twice.
	 */
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	protected final void onAdClosed() {
		if (getAdState() == AdState.WHEN_CLOSED) {
			runPendingAction();
		}
		AdController.onInterstitialFinished();
	}

	protected final void onAdShown() {
		if (getAdState() == AdState.WHEN_SHOWN) {
			runPendingAction();
		}
		AdController.onInterstitialFinished();
	}

	public static class AudioServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String onReceiveAction = "";
				String onReceiveInstruction = onReceiveAction;

				String action = intent.getAction();
				if (onReceiveInstruction.equals(action)) {
					AudioService.Instruction serviceInstruction = AudioService.Instruction
							.valueOf(intent.getStringExtra(onReceiveAction));
					switch (serviceInstruction) {
					case Paused:
						// Store the paused track.
						if (audioPaused) {
							// Reuse the action as key for audioItem
							lastAudioItem = intent
									.getParcelableExtra(onReceiveAction);
							audioPaused = false;
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Shows an ad.
	 * 
	 * @param action
	 *            Run when the ad is done, or at once when the ad is not
	 *            shown.
	 * @return true if the ad can be shown, false otherwise.
	 */
	public final boolean showAd(Runnable action) {
		// The action runs at once when the state is NONE or IMMEDIATE or the ad cannot be shown;
		// otherwise it waits for onAdShown or onAdClosed. The return value is canShow() in every
		// case.
		boolean success = false;
		pendingAction = action;
		if (getAdState() == AdState.NONE) {
			// If a waiting action was provided, run the waiting action.
			runPendingAction();
			AdController.onInterstitialFinished();
		}
		success = canShow();
		if ((success == false) || (getAdState() == AdState.IMMEDIATE)) {
			// If a waiting action was provided, run the waiting action.
			runPendingAction();
			AdController.onInterstitialFinished();
		}
		return success;
	}
}
