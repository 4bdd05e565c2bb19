/*
 * Checks, under Robolectric, that the Glide singleton built for the application is configured by a
 * module rather than left at the library defaults, by reading Glide's private decodeFormat field
 * through reflection.
 */
package com.mivorio.dev678369.app786275;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {
	@Test
	public void glideAppliesTheManifestModuleWhenItStarts() throws Exception {
		final Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
		// The field is private, so it must be made accessible before get, or get throws
		// IllegalAccessException.
		decodeFormat.setAccessible(true);
		// Glide 3 decodes RGB_565 unless a module asks otherwise.
		assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(Glide.get(RuntimeEnvironment.getApplication())));
	}
}
