package com.tallatix.android.view.readbook;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.db.BookFileStore;
import com.tallatix.android.common.db.BookshelfDataStore;
import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.SettingsDialogs;
import com.tallatix.android.model.BookDetail;
import com.tallatix.android.model.ChapterContent;
import com.tallatix.android.model.NightModeSettings;
import com.tallatix.android.view.readbook.view.BookMenuController;
import com.tallatix.android.view.readbook.view.ReaderDuomiHelper;
import com.tallatix.android.view.reader.BookActivity;
import com.tallatix.android.view.reader.BookManager;
import com.tallatix.android.view.reader.Page;
import com.tallatix.android.view.reader.ScreenInfo;
import com.tallatix.android.view.reader.view.ReaderView;

import java.io.IOException;
import java.util.List;

/**
 * The reader of the book shipped with this edition. It reads the book's chapters from the preset
 * files on the device and drives the book menu. The book id arrives as intent extra "bookId".
 */
public class MyBookActivity extends Activity implements ReaderView.OnPageTouchListener, Handler.Callback {

	/**
	 * Static, so getBookId works without the activity. Each onCreate overwrites it, so the value
	 * is the last opened book.
	 */
	private static String bookId;
	public boolean bookmarkBusy = false;
	public String musicChannel;
	public boolean musicEnabled = false;
	public ReaderDuomiHelper musicPlayer;
	private NightModeSettings settings;
	private ScreenInfo screenInfo = new ScreenInfo();
	private BookDetail book;
	private List chapters;
	/** The last chapter number page turning may reach. */
	private int chapterCount;
	private BookManager bookManager;
	private ReaderView readerView;
	private BookMenuController controller;

	public static String getBookId() {
		return bookId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bookId = getIntent().getStringExtra("bookId");
		settings = Preferences.getNightModeSettings();
		book = BookshelfDataStore.getBook(bookId);
		chapters = BookFileStore.getChapters(bookId);
		// The list size serves as the last chapter number until setChapterCount changes it.
		chapterCount = chapters.size();
		bookManager = new BookManager(this, book);
		readerView = new ReaderView(this, bookManager);
		readerView.setOnPageTouchListener(this);
		setContentView(readerView);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		controller = new BookMenuController(this);
		// The handler is made on the main thread here, and it hands each player message to
		// handleMessage.
		musicPlayer = new ReaderDuomiHelper(this, new Handler(this));
		musicChannel = book.getMusicId();
		// A null music id becomes an empty channel, so the checks below never see null.
		if (musicChannel == null) {
			musicChannel = "";
		}
		musicEnabled = BookActivity.hasMusicChannel(musicChannel);
		applySettings();
		// Reading resumes at the shelf record's place, or at the start of chapter 1.
		int num = book.getChapter().getChapterNum();
		if (num < 1) {
			num = 1;
		}
		openChapter(num, book.getChapter().getOffset(), false);
	}

	@Override
	protected void onPause() {
		// The place is saved before the pause completes, so it is kept even if the process is
		// stopped afterwards.
		readerView.savePosition();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The player is always released. The controller's browser is closed only if it was opened.
		musicPlayer.release();
		if (controller.webBrowser != null) {
			controller.webBrowser.close();
		}
		super.onDestroy();
	}

	public NightModeSettings getSettings() {
		return settings;
	}

	public ScreenInfo getScreenInfo() {
		// The screen info is updated on every call rather than cached.
		screenInfo.update(this);
		return screenInfo;
	}

	public ReaderView getBookView() {
		return readerView;
	}

	public void setChapterCount(int count) {
		chapterCount = count;
	}

	/**
	 * Gives the settings to the pages and to the window.
	 */
	public void applySettings() {
		bookManager.applySettings(settings);
		BookActivity.applyWindowSettings(this, settings);
	}

	/**
	 * Redraws the page; with repaginate the chapter is split again first, keeping the place.
	 */
	public void refreshPages(boolean repaginate) {
		if (repaginate) {
			// Repaginating must come before the redraw, or the page would still show the old
			// split.
			bookManager.repaginate();
		}
		readerView.refreshPage();
	}

	/**
	 * Opens the place at the given percentage of the book: the last chapter starting at or before
	 * it, at the rest of the way into that chapter.
	 */
	public void jumpToPercent(float percent) {
		// Example: 25% of a total size of 40000 gives position 10000. With chapters starting at 0,
		// 6000 and 12000, the second chapter opens at offset 4000.
		int position = (int) (percent / 100.0F * book.getTotalSize());
		ChapterContent chapter = null;
		for (int i = 0; i < chapters.size(); i++) {
			ChapterContent c = (ChapterContent) chapters.get(i);
			// The last match is kept, which picks the right chapter when the list is in rising
			// offset. Chapters numbered past chapterCount are skipped.
			if (c.getChapterNum() <= chapterCount && c.getAbsoluteOffset() <= position) {
				chapter = c;
			}
		}
		// If the position lies before every chapter start, nothing is found and the page stays
		// where it is.
		if (chapter != null) {
			openChapter(chapter.getChapterNum(), position - chapter.getAbsoluteOffset(), false);
		}
	}

	/**
	 * Shows a chapter from its preset file, at the page holding offset or at its last page. A
	 * chapter whose file is not on the device opens in the online reader.
	 */
	private void openChapter(int num, int offset, boolean lastPage) {
		for (int i = 0; i < chapters.size(); i++) {
			ChapterContent chapter = (ChapterContent) chapters.get(i);
			if (chapter.getChapterNum() == num) {
				// The preset file is named <bookId>_<num>.txt inside the book's own folder under
				// bookDir.
				String path = ApiService.findExistingFile(AppPaths.bookDir + bookId + "/" + bookId + "_" + num + ".txt");
				if (path == null) {
					// The same offset and chapter count go to the online reader, and this activity
					// shows nothing new.
					SettingsDialogs.openBookActivity(this, bookId, num, chapter.getChapterName(), "", offset,
							chapterCount, false);
					return;
				}
				try {
					String text = FileUtil.readText(path);
					// The offset is stored on the chapter object before opening, so the book
					// manager can find the page that holds it.
					chapter.setOffset(offset);
					bookManager.openChapter(chapter, text, lastPage);
				} catch (IOException e) {
					// If the file cannot be read, the current page stays as it was.
					e.printStackTrace();
				}
				// Only the first chapter with this number is opened. A number that is not in the
				// list does nothing.
				return;
			}
		}
	}

	@Override
	public void onPageTap(int area) {
		// An open menu takes any tap, so the page never turns underneath it.
		if (controller.isMenuShowing()) {
			controller.hideMenu();
		} else if (area == 1) {
			controller.showMenu();
		} else {
			// Area 2 turns forward. Any other area turns back, unless left-flip mode makes those
			// taps turn forward too.
			turnPage(area == 2 || settings.isLeftFlipMode());
		}
	}

	@Override
	public void onPageLongPress(String line) {
	}

	/**
	 * Turns a page; past the chapter's edge the next or previous chapter opens, within chapter 1
	 * to the chapter count.
	 */
	private void turnPage(boolean next) {
		// True means the turn stayed inside the current chapter.
		if (readerView.turnPage(next)) {
			return;
		}
		Page page = bookManager.getPageController().getCurrentPage();
		if (page == null) {
			return;
		}
		int num = page.getChapterContent().getChapterNum() + (next ? 1 : -1);
		// Before chapter 1 or past chapterCount nothing happens. Turning back opens the previous
		// chapter at its last page.
		if (num >= 1 && num <= chapterCount) {
			openChapter(num, 0, !next);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				&& settings.isVolumeKeyFlip()) {
			// Volume down turns forward and volume up turns back. The key is consumed, so the
			// volume does not change.
			turnPage(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (controller.isMenuShowing()) {
				controller.hideMenu();
			} else {
				controller.showMenu();
			}
			return true;
		}
		// Back closes the settings dialog first, then the menu, and only after that the reader.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (controller.isSettingDialogShowing()) {
				controller.dismissSettingDialog();
			} else if (controller.isMenuShowing()) {
				controller.hideMenu();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The music player's state, 0 playing or 1 not, for the music panel.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// msg.what goes straight to the play button.
		controller.updatePlayButton(msg.what);
		return true;
	}
}
