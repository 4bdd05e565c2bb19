/*
 * Holds the values for where a banner can stand; CONTENT is the only one.
 */
package com.mivorio.dev678369.app786275;

final class AdConfig {
	/** Where a banner stands. */
	enum Placement {
		CONTENT
	}
}
