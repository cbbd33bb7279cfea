package com.nokia.mid.sound;

/**
 * Stand-in for the phone's Nokia UI API, which no registry serves. The phone's speaker is a
 * device, so a sound here is only checked for data and plays nothing audible.
 */
public class Sound {

	public static final int FORMAT_TONE = 1;

	public Sound(byte[] data, int type) {
		if (data == null) {
			throw new IllegalArgumentException("Sound data is null");
		}
	}

	public void play(int loop) {
	}

	public void stop() {
	}
}
