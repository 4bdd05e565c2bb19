/*
 * Names the instructions that the audio service reports; Paused is the only one.
 */
package com.mivorio.dev678369.app786275;

final class AudioService {
	/** What the audio service reports to its receivers. */
	enum Instruction {
		Paused
	}
}
