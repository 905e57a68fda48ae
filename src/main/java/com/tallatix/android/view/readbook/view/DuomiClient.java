package com.tallatix.android.view.readbook.view;

/**
 * A plain stand-in for the outside Duomi music client. It takes a channel and reports it playing
 * under the channel's name; it plays no sound. The real client is an app of its own, looked up
 * under PACKAGE_NAME when the reader opens it.
 */
public final class DuomiClient
{
	/** The package the outside client is looked up under. */
	static final String PACKAGE_NAME = "com.duomi.android";
	/** The oldest client version the reader works with. */
	static final int MIN_VERSION_CODE = 1;

	/**
	 * null means no channel. hasChannel, resume and skip test only this field.
	 */
	private String channel = null;
	private String songName = "";
	private boolean playing = false;

	/**
	 * Starts a channel. An empty channel cannot be started.
	 */
	boolean play(String channel, String name) {
		if (channel == null || "".equals(channel)) {
			return false;
		}
		this.channel = channel;
		// The name is stored exactly as given.
		songName = name;
		playing = true;
		return true;
	}

	/** Resumes the channel last started. */
	void resume() {
		// Without a channel, resume leaves playing false.
		playing = channel != null;
	}

	void pause() {
		playing = false;
	}

	/** The next or previous song of the channel: the stand-in stays on the channel. */
	void skip() {
		playing = channel != null;
	}

	/**
	 * Everything is cleared, so resume and skip do nothing until play is called again.
	 */
	void stop() {
		channel = null;
		songName = "";
		playing = false;
	}

	boolean hasChannel() {
		return channel != null;
	}

	boolean isPlaying() {
		return playing;
	}

	String getSongName() {
		return songName;
	}
}
