/*
 * Tests how InterstitialHelperBase times a follow-up action around an interstitial ad, using a
 * Helper subclass that reports a fixed AdState and ad availability, and a Counter that records how
 * often the action ran. Each test calls showAd first, then onAdShown and onAdClosed to play out
 * the ad's lifecycle, and the counts show when the action fires and that it fires only once. The
 * last test sends the Paused instruction broadcast to the helper's receiver and checks the static
 * audioPaused flag they share.
 */
package com.mivorio.dev678369.app786275;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
	/** A helper in any ad state, to reach the states that the app's own helper never reports. */
	private static final class Helper extends InterstitialHelperBase {
		/**
		 * Returned from getAdState, so it decides at which callback showAd's action runs.
		 */
		final int state;
		/**
		 * Feeds canShowFrom, isLoaded and canShow alike, so one flag decides whether an ad counts
		 * as available.
		 */
		final boolean canShow;

		Helper(final int state, final boolean canShow) {
			this.state = state;
			this.canShow = canShow;
		}

		@Override
		protected boolean canShowFrom(final Activity activity) {
			return canShow;
		}

		@Override
		protected void load() {
		}

		@Override
		protected boolean isLoaded() {
			return canShow;
		}

		@Override
		protected int getAdState() {
			return state;
		}

		@Override
		protected boolean canShow() {
			return canShow;
		}
	}

	private static final class Counter implements Runnable {
		int runs;

		@Override
		public void run() {
			runs++;
		}
	}

	@Test
	public void showAdRunsTheActionAtOnceWithoutAnAdOrWhenImmediate() {
		// Every case here must run the action inside showAd itself; the WHEN_SHOWN case has no ad,
		// so showAd returns false.
		for (final Helper helper : new Helper[] {new Helper(AdState.NONE, true), new Helper(AdState.IMMEDIATE, true),
		                                         new Helper(AdState.WHEN_SHOWN, false)}) {
			final Counter action = new Counter();
			assertEquals(helper.canShow, helper.showAd(action));
			assertEquals(1, action.runs);
			// The lifecycle callbacks that follow must not run the action a second time.
			helper.onAdShown();
			helper.onAdClosed();
			assertEquals(1, action.runs);
		}
	}

	@Test
	public void showAdWaitsForTheAdAndRunsTheActionOnce() {
		final Helper whenShown = new Helper(AdState.WHEN_SHOWN, true);
		final Counter action = new Counter();
		assertTrue(whenShown.showAd(action));
		// With WHEN_SHOWN, a close that arrives before the show leaves the action waiting; only
		// onAdShown runs it.
		whenShown.onAdClosed();
		assertEquals(0, action.runs);
		whenShown.onAdShown();
		assertEquals(1, action.runs);

		final Helper whenClosed = new Helper(AdState.WHEN_CLOSED, true);
		final Counter closing = new Counter();
		whenClosed.showAd(closing);
		assertEquals(0, closing.runs);
		whenClosed.onAdClosed();
		assertEquals(1, closing.runs);
		// A second showAd on the same helper arms a new action; with WHEN_CLOSED, onAdShown leaves
		// it waiting and only the next close runs it.
		final Counter shown = new Counter();
		whenClosed.showAd(shown);
		whenClosed.onAdShown();
		assertEquals(0, shown.runs);
		whenClosed.onAdClosed();
		assertEquals(1, shown.runs);
	}

	@Test
	public void pausedInstructionClearsTheFlagOnlyWhilePaused() {
		// The action and keys are "" as the first commit gives them.
		final Intent paused = new Intent("").setClass(RuntimeEnvironment.getApplication(),
		                                            InterstitialHelperBase.AudioServiceReceiver.class)
		    .putExtra("", AudioService.Instruction.Paused.name());
		// audioPaused is static and is set to true first, so the test passes only if the receiver
		// clears it.
		InterstitialHelperBase.audioPaused = true;
		RuntimeEnvironment.getApplication().sendBroadcast(paused);
		// The broadcast is queued on the main looper; idling delivers it to the receiver before
		// the assert.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(InterstitialHelperBase.audioPaused);
	}
}
