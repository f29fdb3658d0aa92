package com.lorrovo.audiogame.preferences;

/**
 * Keys of the boolean preferences kept by PreferencesHelper.
 */
public enum Property {

	FIRST_GAME("firstGame"), MUSIC_ON("musicOn");

	private final String key;

	private Property(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

}
