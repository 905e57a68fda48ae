/*
 * Checks that PresetDataLoader.initPresetData imports the bundled book on its first call. The
 * shelf entry, the first chapter, five chapter records and chapter text on storage must all be
 * present, and the resource zip must not exist afterwards. A second call must import nothing: a
 * chapter file deleted in between stays deleted, and a cover changed in between is kept.
 */
package com.tallatix.android.common.preset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tallatix.android.common.db.BookFileStore;
import com.tallatix.android.common.db.BookshelfDataStore;
import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.model.BookDetail;
import com.tallatix.android.model.ChapterContent;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresetDataLoaderTest {

    @Test
    public void firstRunImportsTheShippedBookAndASecondCallDoesNothing() {
        // The path is built before the first call so that both runs check the same file.
        File chapterFile = new File(AppUtil.getStoragePath() + AppPaths.bookDir + "1924/1924_1.txt");
        PresetDataLoader.initPresetData();

        BookDetail book = BookshelfDataStore.getBook("1924");
        assertEquals("灯下小城", book.getBookName());
        assertEquals("c0001", book.getChapter().getChapterId());
        List<ChapterContent> chapters = BookFileStore.getChapters("1924");
        assertEquals(5, chapters.size());
        assertEquals("c0005", chapters.get(4).getChapterId());
        assertEquals(1168, chapters.get(4).getAbsoluteOffset());
        assertTrue(chapterFile.length() > 0);
        assertFalse(new File(AppUtil.getStoragePath() + "/tadu/build_in_res.zip").exists());

        // The deleted file and the changed cover are markers: a second import would recreate the
        // file or overwrite the cover, and the assertions below would fail.
        chapterFile.delete();
        new BookshelfDataStore().saveCover("1924", "/x.png");
        PresetDataLoader.initPresetData();
        assertFalse(chapterFile.exists());
        assertEquals("/x.png", BookshelfDataStore.getBook("1924").getCoverUrl());
    }
}
