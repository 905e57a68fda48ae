/*
 * Exercises the local stores under Robolectric. Saved books, chapters, bookmarks, fonts, folders
 * and songs are read back, and a replace flag decides whether a save overwrites a stored row. Null
 * lists must be accepted without effect, and deletes remove only what they target. Within each
 * test, later steps read what earlier saves wrote, so the order of calls matters. The reflective
 * helpers fill and assertSameFields are public and are also used by PreferencesTest to compare
 * objects field by field.
 */
package com.tallatix.android.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.model.Book;
import com.tallatix.android.model.BookDetail;
import com.tallatix.android.model.BookSummary;
import com.tallatix.android.model.Bookmark;
import com.tallatix.android.model.ChapterContent;
import com.tallatix.android.model.FavoriteFolder;
import com.tallatix.android.model.FontInfo;
import com.tallatix.android.model.SongItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stores: what is saved reads back, replace/ignore, deletes, and the null lists callers pass. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    @Test
    public void shelfBookReadsBackWholeAndIsReplacedOnlyWhenAsked() throws Exception {
        BookDetail book = new BookDetail();
        // getDeclaredFields sees only the fields a class declares itself, so the Book fields and
        // the BookDetail fields of the same object are filled in two passes.
        fill(book, Book.class, 1000);
        fill(book, BookDetail.class, 1000);
        fill(book.getChapter(), ChapterContent.class, 1000);
        // Set after fill, so the key is the known "1924" rather than the filled "bookId1000".
        book.setBookId("1924");
        BookshelfDataStore store = new BookshelfDataStore();
        store.saveBooks(Arrays.asList(book), true);
        BookDetail read = BookshelfDataStore.getBook("1924");
        assertSameFields(book, read, Book.class);
        assertSameFields(book, read, BookDetail.class);
        // These four chapter fields are not compared because the copy read back does not keep
        // their filled values. For example, bookId comes back as the book's id, not "bookId1000".
        assertSameFields(book.getChapter(), read.getChapter(), ChapterContent.class,
                "bookId", "chapterSize", "absoluteOffset", "chapterUrl");
        assertEquals("1924", read.getChapter().getBookId());

        BookDetail other = new BookDetail();
        other.setBookId("1924");
        other.setBookName("other");
        // With replace false the stored row stays, so the name read back is still the filled
        // "bookName1000" and not "other".
        store.saveBooks(Arrays.asList(other), false);
        assertEquals(book.getBookName(), BookshelfDataStore.getBook("1924").getBookName());
        store.saveBooks(Arrays.asList(other), true);
        assertEquals("other", BookshelfDataStore.getBook("1924").getBookName());
        store.saveCover("1924", "/c.png");
        assertEquals("/c.png", BookshelfDataStore.getBook("1924").getCoverUrl());
        // A null list with replace true changes nothing: one book remains, and an unknown id gives
        // null.
        store.saveBooks(null, true);
        assertEquals(1, BookshelfDataStore.getBooks().size());
        assertNull(BookshelfDataStore.getBook("1"));

        // A null favorites list is accepted, and the book only counts as a favorite once a list
        // holding it is saved.
        FavoriteDao.saveFavorites(null, true);
        assertFalse(FavoriteDao.isFavorite("1924"));
        BookSummary favorite = new BookSummary();
        favorite.setBookId("1924");
        FavoriteDao.saveFavorites(Arrays.asList(favorite), true);
        assertTrue(FavoriteDao.isFavorite("1924"));
    }

    @Test
    public void bookmarksAreFoundByBookOrPlaceAndDeletedById() throws Exception {
        Bookmark first = new Bookmark();
        // With seed 1, first gets a non-empty chapterId and a non-zero offset, while second and
        // elsewhere keep their default place. That is why the place lookup below matches only
        // first, and why the bookmark left after the delete has offset 0.
        fill(first, Bookmark.class, 1);
        first.setBookId("1924");
        Bookmark second = new Bookmark();
        second.setBookId("1924");
        Bookmark elsewhere = new Bookmark();
        elsewhere.setBookId("7");
        BookmarkStore.addBookmarks(null);
        BookmarkStore.addBookmarks(Arrays.asList(first, second, elsewhere));

        List<Bookmark> marks = new BookmarkStore().getBookmarks("1924");
        assertEquals(2, marks.size());
        // Every field but id must match; the id is assigned by the store, so first's filled id is
        // not what comes back.
        assertSameFields(first, marks.get(0), Bookmark.class, "id");
        // Ids rise in insertion order, and the list for a book is read back ascending by id.
        assertTrue(marks.get(0).getId() < marks.get(1).getId());
        List<Bookmark> atPlace = BookmarkStore.getBookmarks("1924", first.getChapterId(), first.getOffset());
        assertEquals(1, atPlace.size());
        assertEquals(marks.get(0).getId(), atPlace.get(0).getId());

        // A delete needs both the book id and the bookmark id to match: under book "7" the
        // bookmark of "1924" stays.
        BookmarkStore.deleteBookmark("7", marks.get(0).getId());
        assertEquals(2, new BookmarkStore().getBookmarks("1924").size());
        BookmarkStore.deleteBookmark("1924", marks.get(0).getId());
        marks = new BookmarkStore().getBookmarks("1924");
        assertEquals(1, marks.size());
        assertEquals(0, marks.get(0).getOffset());
        assertTrue(BookmarkStore.getBookmarks("1924", first.getChapterId(), first.getOffset()).isEmpty());
    }

    @Test
    public void directoryFontsFoldersSongsAndWeiboToken() {
        BookFileStore files = new BookFileStore();
        files.save(null);
        // Two entries share chapter id c0001, and the later one ("one") replaces "old". The result
        // is ordered by chapter number, so c0002, although listed first, reads back second.
        files.save(Arrays.asList(chapter("c0002", 2, "two"), chapter("c0001", 1, "old"), chapter("c0001", 1, "one")));
        List<ChapterContent> chapters = BookFileStore.getChapters("1924");
        assertEquals(2, chapters.size());
        assertEquals("one", chapters.get(0).getChapterName());
        assertEquals("/books/1924/2.txt", chapters.get(1).getChapterUrl());
        // Saving the chapters also sets the book info's chapter count, here 2.
        assertEquals(2, BookInfoStore.getBookInfo("1924").getChapterCount());
        assertTrue(files.isChapterValid("1924", 2, null));
        // Chapter 3 is past the count of 2, so it is not valid.
        assertFalse(files.isChapterValid("1924", 3, null));

        FontInfo font = new FontInfo();
        font.setId("1");
        font.setDownloadUrl("/font/1.ttf");
        FontStore fonts = new FontStore();
        fonts.insertAll(null);
        // The same font saved twice is stored once. Its file name is the last segment of the
        // download URL: "/font/1.ttf" gives "1.ttf".
        fonts.insertAll(Arrays.asList(font, font));
        assertEquals(1, FontStore.getFonts().size());
        assertEquals("1.ttf", FontStore.getFonts().get(0).getFileName());

        FavoriteFolderDao folderDao = new FavoriteFolderDao();
        // Before any save the folder list is empty, not null.
        assertTrue(folderDao.getFolders().isEmpty());
        folderDao.saveFolders(null);
        // Id 2 appears twice and the later "c" replaces "b". Folders read back ordered by id, so
        // index 1 holds id 2.
        folderDao.saveFolders(Arrays.asList(folder(2, "b"), folder(1, "a"), folder(2, "c")));
        List<FavoriteFolder> folders = folderDao.getFolders();
        assertEquals(2, folders.size());
        assertEquals("c", folders.get(1).getName());

        SongStore songStore = new SongStore();
        songStore.save(null);
        // Songs keep insertion order: "a", saved second, reads back at index 1.
        songStore.save(Arrays.asList(song("b"), song("a")));
        assertEquals("a", SongStore.getAll().get(1).getName());
        songStore.clear();
        assertTrue(SongStore.getAll().isEmpty());

        SessionStore.setWeiboToken("t");
        assertEquals("t", SessionManager.getWeiboAccount().getAccessToken());
        // clearSession leaves the token set through SessionStore as an empty string, not null.
        new SessionStore().clearSession("invalid");
        assertEquals("", SessionManager.getWeiboAccount().getAccessToken());
    }

    private static ChapterContent chapter(String id, int num, String name) {
        ChapterContent c = new ChapterContent();
        c.setBookId("1924");
        c.setChapterId(id);
        c.setChapterNum(num);
        c.setChapterName(name);
        c.setChapterUrl("/books/1924/" + num + ".txt");
        return c;
    }

    private static FavoriteFolder folder(int id, String name) {
        FavoriteFolder f = new FavoriteFolder();
        f.setId(id);
        f.setName(name);
        return f;
    }

    private static SongItem song(String name) {
        SongItem s = new SongItem();
        s.setName(name);
        return s;
    }

    /** Gives every String, int, long and boolean field of c a value other than its default. */
    public static void fill(Object o, Class<?> c, int seed) throws Exception {
        // String fields get name plus seed, for example "bookName1000". Int fields get seed plus
        // the length of the field name, so "offset" with seed 1 gives 7. Long fields get seed plus
        // 7.
        for (Field f : fields(c)) {
            Class<?> t = f.getType();
            if (t == String.class) {
                f.set(o, f.getName() + seed);
            } else if (t == int.class || t == long.class) {
                // Each branch is cast to Object so the conditional is not promoted to long;
                // otherwise an int field would be handed a Long and f.set would throw.
                f.set(o, t == int.class ? (Object) (seed + f.getName().length()) : (Object) (seed + 7L));
            } else {
                // fields() returns only the four types, so this branch is always boolean. It flips
                // the current value, so the result differs even from a default set by the
                // constructor.
                f.setBoolean(o, !f.getBoolean(o));
            }
        }
    }

    public static void assertSameFields(Object expected, Object actual, Class<?> c, String... skip)
            throws Exception {
        for (Field f : fields(c)) {
            if (!Arrays.asList(skip).contains(f.getName())) {
                // The field name is the failure message, so a mismatch names the field. Names
                // listed in skip are not compared.
                assertEquals(f.getName(), f.get(expected), f.get(actual));
            }
        }
    }

    /**
     * Only fields declared in c itself are collected: non-static ones of type String, int, long or
     * boolean. setAccessible lets private fields be read and written.
     */
    private static List<Field> fields(Class<?> c) {
        List<Field> list = new java.util.ArrayList<Field>();
        for (Field f : c.getDeclaredFields()) {
            Class<?> t = f.getType();
            if (!Modifier.isStatic(f.getModifiers())
                    && (t == String.class || t == int.class || t == long.class || t == boolean.class)) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }
}
