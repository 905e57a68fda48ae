/*
 * Unpacks a bundled preset archive into the app's storage folder on first run and loads its XML
 * files into local stores. initPresetData copies the zip out of the assets, unzips it and deletes
 * it. It then reads four XML files in turn: tab definitions go to the tab and bottom-icon stores,
 * a chapter list to the book file store, a shelf list to the bookshelf store and a favorites list
 * to the favorite store. Each parse method gets its own parser from createParser and walks a fixed
 * element layout with nextTag and nextText. A boolean preference gates the whole run and is
 * written only after the last section.
 */
package com.tallatix.android.common.preset;

import com.tallatix.android.ApiService;
import com.tallatix.android.model.AccountResponse;
import com.tallatix.android.model.BookDetail;
import com.tallatix.android.model.BookList;
import com.tallatix.android.model.BookSummary;
import com.tallatix.android.model.ChapterContent;
import com.tallatix.android.model.NavItem;
import com.tallatix.android.common.db.BookFileStore;
import com.tallatix.android.common.db.BookshelfDataStore;
import com.tallatix.android.common.db.BottomIconStore;
import com.tallatix.android.common.db.FavoriteDao;
import com.tallatix.android.common.db.TabDefaults;
import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.common.util.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 加载预置文件.
 */
public final class PresetLoader {

    /**
     * presetFolder plus presetArchive is the path of the zip inside the assets; the archive name
     * is also reused as the name of the copied zip in the app folder.
     */
    private static String presetFolder = "preset/";
    private static String presetArchive = "preset.zip";
    /**
     * These four XML paths are relative to the app folder, and the files exist there only after
     * the archive has been unzipped.
     */
    private static String tabInfoFile = "xml/tabInfo.xml";
    private static String historyFile = "xml/historys.xml";
    private static String favoritesFile = "xml/favorites.xml";
    private static String directoryFile = "xml/directorys.xml";

    /**
     * The stream is wrapped in an InputStreamReader with the platform default charset. If factory
     * creation or setInput throws, the stack trace is printed and null is returned, so the
     * caller's first nextTag throws a NullPointerException that the caller's own catch block
     * takes, leaving its result empty.
     */
    private static XmlPullParser createParser(InputStream is) {
        XmlPullParser parser = null;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new InputStreamReader(is));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parser;
    }

    /** 初始化预置数据 */
    public static void initPresetData() {
        // The flag is stored only at the end of this block, so until a run gets that far every
        // call repeats the copy, the unzip and all four imports.
        if (!Preferences.getBoolean("isInitPresetData", false)) {
            String path = AppUtil.getStoragePath();
            // Order matters: the zip is copied into the target folder, extracted there and then
            // removed, and the XML reads below depend on the extracted files being present.
            FileUtil.copyAssetToDir(presetFolder + presetArchive, path + AppPaths.APP_DIR);
            FileUtil.unzip(path + AppPaths.APP_DIR + presetArchive, path
                    + AppPaths.APP_DIR);
            FileUtil.delete(path + AppPaths.APP_DIR + presetArchive);
            FileInputStream is = null;
            try {
                is = new FileInputStream(new File(AppUtil.getStoragePath() + AppPaths.APP_DIR + tabInfoFile));
                // If tabInfo.xml is missing, the FileInputStream constructor throws before this
                // point, so neither store below is reset and no icons are cached.
                AccountResponse accountResponse = parseTabs(is);
                new TabDefaults().reset();
                new BottomIconStore().reset();
                // parseTabs never returns null, but if it failed before setTabs or setPluginItems,
                // the matching list is whatever AccountResponse holds without them.
                ApiService.cacheTabIcons(accountResponse.getTabs());
                ApiService.cacheBottomIcons(accountResponse.getPluginItems());
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if (null != is){
                   try {
                       is.close();
                   }catch (IOException e){
                       e.printStackTrace();
                   }
                }
            }

            // 目录
            try {
                is = new FileInputStream(new File(AppUtil.getStoragePath() + AppPaths.APP_DIR + directoryFile));
                // If chapterSize or chapterAbsoluteOffset is not numeric, parseDirectories stops
                // at that entry, so only the chapters read before it are saved.
                List<ChapterContent> directories = parseDirectories(is);
                new BookFileStore().save(directories);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (null != is){
                    try {
                        is.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }

            // 历史记录
            try {
                is = new FileInputStream(new File(AppUtil.getStoragePath() + AppPaths.APP_DIR + historyFile));
                // historys.xml is read with parseHistory, which builds BookDetail items for the
                // bookshelf store.
                BookList bookList = parseHistory(is);
                // If parseHistory failed before calling setShelfBooks, this is whatever BookList
                // holds for shelf books without that call.
                List<BookDetail> shelfBooks = bookList.getShelfBooks();
                new BookshelfDataStore().saveBooks(shelfBooks, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }finally {
                if (null != is){
                    try {
                        is.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }

            // 收藏
            try {
                is = new FileInputStream(new File(AppUtil.getStoragePath() + AppPaths.APP_DIR + favoritesFile));
                // favorites.xml is read with parseFavorites, which builds BookSummary items for the
                // favorite store.
                BookList bookList = parseFavorites(is);
                // Same as the shelf case: a failed parse before setFavoriteBooks leaves this as
                // BookList's value without that call.
                List<BookSummary> favoriteBooks = bookList.getFavoriteBooks();
                new FavoriteDao().saveFavorites(favoriteBooks, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }finally {
                if (null != is){
                    try {
                        is.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }

            // The flag is still set when a section above printed a caught error, because those
            // catch blocks fall through to here, so a failed import is not retried on a later
            // call.
            Preferences.putBoolean("isInitPresetData", true);
        }
    }

    /**
     * 解析首页标签/底栏标签.
     * 
     * @param is
     *            输入流
     */
    private static AccountResponse parseTabs(InputStream is) {
        // The response is always returned. On a parse error, a list is attached only if its set
        // call was already reached: main tabs without bottom tabs, or neither.
        AccountResponse accountResponse = new AccountResponse();
        List<NavItem> mainTabs = new ArrayList<NavItem>();
        List<NavItem> bottomTabs = new ArrayList<NavItem>();
        try {
            XmlPullParser parser = createParser(is);

            // 首页标签
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "tadu");
            // index numbers main tabs in document order to build their page paths. For example,
            // three main tabs get tab_0, tab_1 and tab_2.
            int index = 0;
            parser.nextTag();
            // Each nextTag here lands either on an item's start tag or on the group's end tag,
            // which ends the loop. nextTag skips whitespace between elements but throws on other
            // text.
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                NavItem mainTab = new NavItem();
                parser.require(XmlPullParser.START_TAG, null, null);
                // nextText leaves the parser on the child's end tag, so the next nextTag moves to
                // the following child or to the item's end tag. Child tags other than the four
                // below are read and ignored.
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    String tag = parser.getName();
                    String text = new String(parser.nextText());
                    if (tag.equals("title")) {
                        mainTab.setTitle(text.trim());
                        // Page path, index and resetState are applied only when a title is read,
                        // so an item without a title keeps NavItem's own values for them. Every
                        // titled tab gets index -1.
                        mainTab.setPagePath("/tadu/page/tab_" + index + ".html");
                        index++;
                        mainTab.setIndex(Integer.valueOf(-1));
                        mainTab.resetState();
                    } else if (tag.equals("itemUrl")) {
                        mainTab.setItemUrl(text.trim());
                    } else if (tag.equals("itemBg")) {
                        mainTab.setIcon(text.trim());
                    } else if (tag.equals("itemBgH")) {
                        mainTab.setHighlightIcon(text.trim());
                    }
                }
                mainTabs.add(mainTab);
            }
            accountResponse.setTabs(mainTabs);

            // 底栏标签
            parser.nextTag();
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                NavItem bottomTab = new NavItem();
                parser.require(XmlPullParser.START_TAG, null, null);
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    String tag = parser.getName();
                    String text = new String(parser.nextText());
                    if (tag.equals("title")) {
                        bottomTab.setTitle(text.trim());
                        // index is not advanced in this loop, so every bottom tab gets the number
                        // that follows the last main tab. With three main tabs, all bottom tabs
                        // get tab_3.
                        bottomTab.setPagePath("/tadu/page/tab_" + index + ".html");
                        bottomTab.setIndex(Integer.valueOf(-1));
                        bottomTab.resetState();
                    } else if (tag.equals("itemUrl")) {
                        bottomTab.setItemUrl(text.trim());
                    } else if (tag.equals("itemBg")) {
                        bottomTab.setIcon(text.trim());
                    } else if (tag.equals("itemBgH")) {
                        bottomTab.setHighlightIcon(text.trim());
                    }
                }
                bottomTabs.add(bottomTab);
            }
            accountResponse.setPluginItems(bottomTabs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountResponse;
    }

    /**
     * 解析目录.
     * 
     * @param is
     *            输入流
     */
    private static List<ChapterContent> parseDirectories(InputStream is) {
        // Entries are added only after all of their fields are read, so if a failure stops parsing
        // partway, the list holds every complete entry before that point.
        List<ChapterContent> directories = new ArrayList<ChapterContent>();
        ChapterContent directory = null;
        try {
            XmlPullParser parser = createParser(is);
            parser.nextTag();
            // The root must be named directorys. Each child is one chapter, and that chapter's
            // children are its fields.
            parser.require(XmlPullParser.START_TAG, null, "directorys");
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                directory = new ChapterContent();
                parser.require(XmlPullParser.START_TAG, null, null);
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    String tag = parser.getName();
                    String text = new String(parser.nextText());
                    if (tag.equals("bookId")) {
                        directory.setBookId(text.trim());
                    } else if (tag.equals("chapterId")) {
                        directory.setChapterId(text.trim());
                    } else if (tag.equals("chapterNum")) {
                        // 章节序号不保存
                    } else if (tag.equals("chapterName")) {
                        directory.setChapterName(text.trim());
                    } else if (tag.equals("chapterSize")) {
                        // Integer.valueOf throws NumberFormatException on text that is not
                        // numeric. The outer catch takes it, parsing stops, and the current entry
                        // is not added.
                        directory.setChapterSize(Integer.valueOf(text.trim()).intValue());
                    } else if (tag.equals("chapterAbsoluteOffset")) {
                        directory.setAbsoluteOffset(Integer.valueOf(text.trim()).intValue());
                    } else if (tag.equals("chapterUrl")) {
                        directory.setChapterUrl(text.trim());
                    }
                }
                directories.add(directory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return directories;
    }

    /**
     * 解析收藏.
     * 
     * @param is
     *            输入流
     */
    private static BookList parseFavorites(InputStream is) {
        BookList bookList = new BookList();
        List<BookSummary> bookSummaries = new ArrayList<BookSummary>();
        BookSummary bookSummary = null;
        try {
            XmlPullParser parser = createParser(is);
            // Unlike parseTabs and parseDirectories, this method does not check the root element's
            // name. Any root is accepted and each of its children is read as one book.
            parser.nextTag();
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                bookSummary = new BookSummary();
                parser.require(XmlPullParser.START_TAG, null, null);
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    String tag = parser.getName();
                    String text = new String(parser.nextText());
                    if (tag.equals("bookId")) {
                        bookSummary.setBookId(text.trim());
                    } else if (tag.equals("bookName")) {
                        bookSummary.setBookName(text.trim());
                    } else if (tag.equals("bookAuthor")) {
                        bookSummary.setBookAuthor(text.trim());
                    } else if (tag.equals("bookCoverUrl")) {
                        bookSummary.setCoverUrl(text.trim());
                    } else if (tag.equals("bookCoverPageUrl")) {
                        bookSummary.setCoverPageUrl(text.trim());
                    } else if (tag.equals("bookStatus")) {
                        // Boolean.valueOf gives true only for the text true in any letter case.
                        // Anything else, including an empty element, gives false.
                        bookSummary.setBookStatus(Boolean.valueOf(text.trim()).booleanValue());
                    } else if (tag.equals("isSerial")) {
                        bookSummary.setSerial(Boolean.valueOf(text.trim()).booleanValue());
                    }
                }
                bookSummaries.add(bookSummary);
            }
            // setFavoriteBooks is reached only if the whole file parsed, so any error leaves the
            // returned BookList without the books read so far.
            bookList.setFavoriteBooks(bookSummaries);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookList;
    }

    /**
     * 解析历史记录.
     * 
     * @param is
     *            输入流
     */
    private static BookList parseHistory(InputStream is) {
        BookList bookList = new BookList();
        List<BookDetail> bookDetails = new ArrayList<BookDetail>();
        BookDetail bookDetail = null;
        try {
            XmlPullParser parser = createParser(is);
            // As in parseFavorites, the root element's name is not checked, and each child of the
            // root becomes one shelf entry.
            parser.nextTag();
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                bookDetail = new BookDetail();
                parser.require(XmlPullParser.START_TAG, null, null);
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    String tag = parser.getName();
                    String text = new String(parser.nextText());
                    if (tag.equals("bookId")) {
                        bookDetail.setBookId(text.trim());
                    } else if (tag.equals("bookName")) {
                        bookDetail.setBookName(text.trim());
                    } else if (tag.equals("bookAuthor")) {
                        bookDetail.setAuthor(text.trim());
                    } else if (tag.equals("bookCoverUrl")) {
                        bookDetail.setCoverUrl(text.trim());
                    } else if (tag.equals("bookStatus")) {
                        bookDetail.setBookStatus(Boolean.valueOf(text.trim()).booleanValue());
                    } else if (tag.equals("isSerial")) {
                        bookDetail.setSerial(Boolean.valueOf(text.trim()).booleanValue());
                    } else if (tag.equals("chapterName")) {
                        // Chapter name and id are written into the book's chapter object rather
                        // than onto the book itself.
                        bookDetail.getChapter().setChapterName(text.trim());
                    } else if (tag.equals("chapterId")) {
                        bookDetail.getChapter().setChapterId(text.trim());
                    } else if (tag.equals("chapterNum")) {
                        // Neither chapterNum nor lineText takes its value from the file. Whenever
                        // these tags are present, the entry gets chapter number 1 and an empty
                        // line text.
                        bookDetail.getChapter().setChapterNum(1);
                    } else if (tag.equals("lineText")) {
                        bookDetail.setLineText("");
                    } else if (tag.equals("totalSize")) {
                        // totalSize and chapterTotalSize are parsed as int. Text that is not
                        // numeric ends parsing, so the current entry and all entries after it are
                        // dropped.
                        bookDetail.setTotalSize(Integer.valueOf(text.trim()).intValue());
                    } else if (tag.equals("chapterTotalSize")) {
                        bookDetail.setChapterTotalSize(Integer.valueOf(text.trim()).intValue());
                    } else if (tag.equals("bookCoverPageUrl")) {
                        bookDetail.setCoverPageUrl(text.trim());
                    }
                }
                bookDetails.add(bookDetail);
            }
            // setShelfBooks is reached only after every entry parsed, so on any error the returned
            // BookList carries no shelf books from this file.
            bookList.setShelfBooks(bookDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookList;
    }
}
