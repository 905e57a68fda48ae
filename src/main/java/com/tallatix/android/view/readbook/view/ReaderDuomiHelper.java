package com.tallatix.android.view.readbook.view;

import android.app.Activity;
import android.content.ContentUris;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.tallatix.android.common.db.SongStore;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.SettingsDialogs;
import com.tallatix.android.model.SongItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The music player of both readers. "mymusic" plays the phone's own music through MediaPlayer;
 * other channels go to the Duomi client (here its stand-in, DuomiClient). Every change of state
 * is posted to the handler as what 0 (playing) or 1 (paused or stopped).
 */
public class ReaderDuomiHelper implements MediaPlayer.OnCompletionListener
{
	/** The loop modes: sequential, list loop, repeat one, random. */
	public int sequentialMode = 0;
	/**
	 * These are compared with loopMode; setLoopMode takes any int, and a value outside 0-3 behaves
	 * like list loop.
	 */
	public int listLoopMode = 1;
	public int repeatOneMode = 2;
	public int randomMode = 3;
	private Activity activity;
	private Handler handler;
	private DuomiClient client = new DuomiClient();
	private MediaPlayer player = null;
	private boolean localMusic = false;
	/**
	 * songUris and songTitles are parallel lists filled together by playMyMusic, so songIndex is
	 * valid for both.
	 */
	private List songUris = new ArrayList();
	private List songTitles = new ArrayList();
	private int songIndex = 0;
	/**
	 * This is never null, because stop and sequential completion reset it to "".
	 */
	private String songName = "";
	private int loopMode = 0;
	private Random random = new Random();

	public ReaderDuomiHelper(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public boolean isPlaying() {
		if (localMusic) {
			return player != null && player.isPlaying();
		}
		return client.isPlaying();
	}

	/** The song playing, or "" when none. */
	public String getSongName() {
		return songName;
	}

	public int getLoopMode() {
		return loopMode;
	}

	public void setLoopMode(int loopMode) {
		this.loopMode = loopMode;
	}

	public void pause() {
		if (localMusic) {
			if (player != null) {
				player.pause();
			}
		} else {
			client.pause();
		}
		// Message 1 is posted even when no local player exists.
		handler.sendEmptyMessage(1);
	}

	/**
	 * Resumes; with nothing loaded it starts the saved channel, or the first one.
	 */
	public void play() {
		// A local source with no player (an empty library or a failed prepare) falls through and
		// reloads from the store.
		if (localMusic && player != null) {
			player.start();
			handler.sendEmptyMessage(0);
		} else if (!localMusic && client.hasChannel()) {
			client.resume();
			handler.sendEmptyMessage(0);
		} else {
			List songs = SongStore.getAll();
			if (songs.isEmpty()) {
				return;
			}
			SongItem song = (SongItem) songs.get(0);
			String saved = Preferences.getString("duoMiclickedChannelKey");
			// Every item is checked, so the last one whose name matches the saved key wins; with
			// no match the first item plays.
			for (int i = 0; i < songs.size(); i++) {
				if (saved.equals(((SongItem) songs.get(i)).getName())) {
					song = (SongItem) songs.get(i);
				}
			}
			if ("mymusic".equals(song.getChannel())) {
				playMyMusic();
			} else {
				playChannel(song.getChannel());
			}
		}
	}

	/**
	 * Plays the music MediaStore lists on the phone, in the loop mode.
	 */
	public void playMyMusic() {
		// Both sources are stopped first, so only one ever plays.
		stop();
		songUris.clear();
		songTitles.clear();
		Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE},
				MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[] {"0"}, MediaStore.Audio.Media.TITLE);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				songUris.add(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
				songTitles.add(cursor.getString(1));
			}
			cursor.close();
		}
		// This is set even when nothing was found, so a later play() reloads the library rather
		// than resuming the client.
		localMusic = true;
		if (songUris.isEmpty()) {
			handler.sendEmptyMessage(1);
			return;
		}
		// Random mode starts anywhere in the list; the other modes start at the first title.
		songIndex = loopMode == randomMode ? random.nextInt(songUris.size()) : 0;
		startSong();
	}

	/**
	 * Plays a channel of the Duomi client, under the channel's name. A channel that cannot be
	 * started opens the retry dialog.
	 */
	public void playChannel(String channel) {
		stop();
		localMusic = false;
		String name = channel;
		List songs = SongStore.getAll();
		// The channel id stands as the name unless a stored item has this channel; the last
		// matching item gives the name.
		for (int i = 0; i < songs.size(); i++) {
			if (channel.equals(((SongItem) songs.get(i)).getChannel())) {
				name = ((SongItem) songs.get(i)).getName();
			}
		}
		if (client.play(channel, name)) {
			songName = client.getSongName();
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(1);
			// Message 1 goes out before the dialog, so the panel shows the stopped state behind
			// it.
			SettingsDialogs.showReaderDuomiInitFailedDialog(activity, this, channel,
					Preferences.getBoolean("isHaveBookSoundKey", false));
		}
	}

	public void previous() {
		skip(-1);
	}

	public void next() {
		skip(1);
	}

	/**
	 * Opens the Duomi client app, or offers to download it when it is missing or too old.
	 */
	public void openDuomi() {
		PackageManager manager = activity.getPackageManager();
		PackageInfo info;
		try {
			// getPackageInfo throws NameNotFoundException when the client is not installed.
			info = manager.getPackageInfo(DuomiClient.PACKAGE_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			SettingsDialogs.showDuomiMusicDialog(activity);
			return;
		}
		if (info.versionCode < DuomiClient.MIN_VERSION_CODE) {
			SettingsDialogs.showDuomiUpdateDialog(activity);
			return;
		}
		activity.startActivity(manager.getLaunchIntentForPackage(DuomiClient.PACKAGE_NAME));
	}

	/**
	 * Starts a channel again after it failed to start.
	 */
	public void initDuomi(String channel, boolean isOnly) {
		playChannel(channel);
	}

	public void release() {
		stop();
	}

	/**
	 * A local song ended: the loop mode picks the next one. Sequential play stops after the last.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only sequential mode stops, and only at the last index; list loop wraps through next().
		if (loopMode == sequentialMode && songIndex >= songUris.size() - 1) {
			songName = "";
			handler.sendEmptyMessage(1);
		} else if (loopMode == repeatOneMode) {
			startSong();
		} else {
			// In random mode next() picks a random index, which may be the same song again.
			next();
		}
	}

	/**
	 * Moves step songs on in the local list (a random one in random mode), or on in the channel.
	 */
	private void skip(int step) {
		if (localMusic) {
			if (songUris.isEmpty()) {
				return;
			}
			// Adding size keeps the sum non-negative, because Java's % keeps the dividend's sign.
			// For example, index 0 with step -1 in 5 songs gives (0+5-1)%5 = 4, the last one.
			songIndex = loopMode == randomMode ? random.nextInt(songUris.size())
					: (songIndex + songUris.size() + step) % songUris.size();
			startSong();
		} else {
			client.skip();
			handler.sendEmptyMessage(0);
		}
	}

	private void startSong() {
		// The old player is released first, so only one MediaPlayer is ever held.
		releasePlayer();
		songName = (String) songTitles.get(songIndex);
		try {
			player = new MediaPlayer();
			player.setOnCompletionListener(this);
			player.setDataSource(activity, (Uri) songUris.get(songIndex));
			// prepare() is synchronous, so start() runs on a ready player. Any failure here posts
			// 1 instead of 0.
			player.prepare();
			player.start();
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}

	private void stop() {
		releasePlayer();
		client.stop();
		songName = "";
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
