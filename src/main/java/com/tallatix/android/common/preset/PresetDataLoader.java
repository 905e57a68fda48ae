/*
 * Seeds the app's local stores once, from a zip and four XML files bundled in the assets, and a
 * boolean preference guards the whole run. initPresetData unpacks the resource zip into app
 * storage, then opens each XML asset in turn. A pull-parser method turns each file into model
 * objects, which go to the matching store. Each parse method catches its own exceptions and
 * returns what it built up to the failure, so a malformed file gives partial or empty data instead
 * of an error. The flag is written once the method reaches its end, so a step that failed quietly
 * is not retried on later launches.
 */
package com.tallatix.android.common.preset;

import com.tallatix.android.model.AccountResponse;
import com.tallatix.android.model.BookDetail;
import com.tallatix.android.model.BookList;
import com.tallatix.android.model.BookSummary;
import com.tallatix.android.model.ChapterContent;
import com.tallatix.android.model.FontInfo;
import com.tallatix.android.model.NavItem;
import com.tallatix.android.ApiService;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.db.BookshelfDataStore;
import com.tallatix.android.common.db.BottomIconStore;
import com.tallatix.android.common.db.BookFileStore;
import com.tallatix.android.common.db.FavoriteDao;
import com.tallatix.android.common.db.FontStore;
import com.tallatix.android.common.db.TabDefaults;
import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.common.util.Preferences;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 预置数据加载器
 */
public final class PresetDataLoader {

    /**
     * 内置资源文件目录
     */
    private static String buildInDir = "build_in/";
    /**
     * Name of the bundled resource archive; it is joined with buildInDir to find it in the assets,
     * and used alone as the temporary file name in storage.
     */
    private static String buildInResZip = "build_in_res.zip";
    /**
     * Asset-relative XML paths; the parsers require the root tags "tadu", "bookshelf",
     * "directorys" and "fonts" respectively.
     */
    private static String tabInfoPath = buildInDir + "tabInfo.xml";
    private static String bookshelfPath = buildInDir + "bookshelf.xml";
    private static String directorysPath = buildInDir + "directorys.xml";
    private static String fontsPath = buildInDir + "fonts.xml";

    /**
     * 工具方法：创建解析器，失败时返回null
     */
    private static XmlPullParser createParser(InputStream in) {
        // The reader uses the platform default charset. Callers do not check for a null result:
        // their first nextTag() throws NullPointerException, which their catch blocks absorb, so
        // they return empty results.
        XmlPullParser parser = null;
        try {
            //创建解析器实例
            parser = XmlPullParserFactory.newInstance().newPullParser();
            // The caller keeps ownership of the stream and closes it; this method never closes it.
            parser.setInput(new InputStreamReader(in));
        } catch (Exception e) {
            e.printStackTrace();
            parser = null;
        }
        return parser;
    }

    /**
     * 从xml文件初始化应用
     */
    public static void initPresetData() {
        // Runs only until the flag is written at the end, so later calls return immediately.
        if (!Preferences.getBoolean("isInitPresetData", false)) {
            // The root directory that both storage branches below build on.
            String astFolder = AppUtil.getStoragePath();
            //解压内置资源文件
            if (AppUtil.useExternalStorage() == true) {
                FileUtil.copyAssetToDir(buildInDir + buildInResZip, astFolder + AppPaths.APP_DIR);
                FileUtil.unzip(astFolder + AppPaths.APP_DIR + buildInResZip, astFolder + AppPaths.APP_DIR);
                FileUtil.delete(astFolder + AppPaths.APP_DIR + buildInResZip);
            } else {
                FileUtil.copyAssetToDir(buildInDir + buildInResZip, astFolder + "/tadu/");
                FileUtil.unzip(astFolder + "/tadu/" + buildInResZip, astFolder + "/tadu/");
                FileUtil.delete(astFolder + "/tadu/" + buildInResZip);
            }

            //解析标签初始化
            InputStream istream = null;
            try {
                // Needs ApplicationData.instance to be set before this runs, because asset access
                // goes through it.
                istream = ApplicationData.instance.getAssets().open(tabInfoPath);
                // parseTabs never returns null, but after a parse failure its tab or bottom list
                // may not have been set.
                AccountResponse accountResponse = parseTabs(istream);
                //缓存Tab的本地图片
                new TabDefaults().reset();
                new BottomIconStore().reset();
                ApiService.cacheTabIcons(accountResponse.getTabs());
                ApiService.cacheBottomIcons(accountResponse.getPluginItems());

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (istream != null) {
                    try {
                        istream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            //解析章节初始化
            istream = null;
            // Unlike the tab step, this block and the font block catch every Exception, so none of
            // their failures stop the later steps.
            try {
                // Chapter rows are saved before fonts and shelf data; each step opens and closes
                // its own stream in its finally block.
                istream = ApplicationData.instance.getAssets().open(directorysPath);
                List<ChapterContent> chapterList = parseChapters(istream);
                new BookFileStore().save(chapterList);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (istream != null) {
                    try {
                        istream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            //解析字体列表初始化
            istream = null;
            try {
                istream = ApplicationData.instance.getAssets().open(fontsPath);
                List<FontInfo> listFonts = parseFonts(istream);
                new FontStore().insertAll(listFonts);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (istream != null) {
                    try {
                        istream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            //解析DeskTopData数据初始化
            istream = null;
            try {
                // Shelf and favorite books come from a single file and are saved as two separate
                // lists.
                istream = ApplicationData.instance.getAssets().open(bookshelfPath);
                BookList bookList = parseBookshelf(istream);
                List<BookDetail> shelfList = bookList.getShelfBooks();
                List<BookSummary> favoriteList = bookList.getFavoriteBooks();
                new BookshelfDataStore().saveBooks(shelfList, true);
                new FavoriteDao().saveFavorites(favoriteList, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (istream != null) {
                    try {
                        istream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Written even when a step above failed and logged its exception, as long as no
            // unchecked exception escaped.
            Preferences.putBoolean("isInitPresetData", true);
        }
    }

    /**
     * 解析标签及底部导航配置
     */
    private static AccountResponse parseTabs(InputStream is) {
        // Expected layout: root tadu, then a tabs section and a bottoms section, each holding
        // items whose child elements are title, itemUrl, itemBg and itemBgH.
        AccountResponse accountResponse = new AccountResponse();
        ArrayList<NavItem> tabList = new ArrayList<NavItem>();
        ArrayList<NavItem> bottomList = new ArrayList<NavItem>();

        try {
            //创建解析器实例
            XmlPullParser parser = createParser(is);
            // Moves to the root start tag, which require() then checks by name.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "tadu");
            String name = null;
            String value = null;
            // Counts title elements seen in the tab section and is used to number the page files.
            int tabNum = 0;

            // Steps onto the first section's start tag; its name is not checked.
            parser.nextTag();
            //解析tabs节点
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                //解析每个tab
                NavItem tab = new NavItem();

                // Any element name is accepted as an item; only its children are matched by name.
                parser.require(XmlPullParser.START_TAG, null, null);
                //解析每个tab下的节点
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    name = parser.getName();
                    // nextText reads the element's text and leaves the parser on its end tag. An
                    // element that holds child elements makes it throw, which ends the whole
                    // parse.
                    value = new String(parser.nextText());
                    if (name.equals("title")) {
                        tab.setTitle(value.trim());
                        // Page files are numbered in title order. Example: three tabs give
                        // tab_0.html, tab_1.html and tab_2.html, and tabNum ends at 3.
                        if (AppUtil.useExternalStorage() == true) {
                            tab.setPagePath(AppPaths.pageDir + "tab_" + tabNum + ".html");
                        } else {
                            tab.setPagePath("/tadu/page/tab_" + tabNum + ".html");
                        }
                        tabNum++;
                        // Every parsed tab starts with index -1 and a reset state, whatever the
                        // XML holds.
                        tab.setIndex(Integer.valueOf(-1));
                        tab.resetState();
                    } else if (name.equals("itemUrl")) {
                        tab.setItemUrl(value.trim());
                    } else if (name.equals("itemBg")) {
                        tab.setIcon(value.trim());
                    } else if (name.equals("itemBgH")) {
                        tab.setHighlightIcon(value.trim());
                    }
                }

                // Added even if it had no title, in which case it has no page path.
                tabList.add(tab);
            }
            // Set only once the whole tab section parses; an exception before this point leaves
            // the response without tabs.
            accountResponse.setTabs(tabList);

            //解析底部节点
            parser.nextTag();
            // The nextTag just above moves past the tabs end tag onto the second section's start
            // tag; the loop then reads bottom items the same way as tabs.
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                //解析每个bottom
                NavItem bottom = new NavItem();

                parser.require(XmlPullParser.START_TAG, null, null);
                //解析每个bottom下的节点
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    name = parser.getName();
                    value = new String(parser.nextText());
                    if (name.equals("title")) {
                        bottom.setTitle(value.trim());
                        // tabNum is not advanced here and the storage check is not applied.
                        // Example: after three tabs, every bottom item gets
                        // "/tadu/page/tab_3.html".
                        bottom.setPagePath("/tadu/page/tab_" + tabNum + ".html");
                        bottom.setIndex(Integer.valueOf(-1));
                        bottom.resetState();
                    } else if (name.equals("itemUrl")) {
                        bottom.setItemUrl(value.trim());
                    } else if (name.equals("itemBg")) {
                        bottom.setIcon(value.trim());
                    } else if (name.equals("itemBgH")) {
                        bottom.setHighlightIcon(value.trim());
                    }
                }

                bottomList.add(bottom);
            }
            // If the bottom section fails partway, the tabs are already set but the plugin items
            // are not.
            accountResponse.setPluginItems(bottomList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return accountResponse;
    }


    /**
     * 解析章节列表
     */
    private static List<ChapterContent> parseChapters(InputStream is) {
        // Expected layout: root directorys whose direct children are chapter items, so, unlike the
        // tab and shelf parsers, no section tag is skipped.
        List<ChapterContent> chapters = new ArrayList<ChapterContent>();

        try {
            //创建解析器实例
            XmlPullParser parser = createParser(is);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "directorys");
            String name = null;
            String value = null;

            //解析directorys节点
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                //解析每个章节
                ChapterContent item = new ChapterContent();
                parser.require(XmlPullParser.START_TAG, null, null);
                //解析每个章节下的节点
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    name = parser.getName();
                    value = new String(parser.nextText());

                    if (name.equals("bookId")) {
                        item.setBookId(value.trim());
                    } else if (name.equals("chapterId")) {
                        item.setChapterId(value.trim());
                    } else if (name.equals("chapterNum")) {
                        // Integer.valueOf throws NumberFormatException on a non-numeric or blank
                        // value. That ends the parse, and only the chapters completed before the
                        // current one are kept.
                        item.setChapterNum(Integer.valueOf(value.trim()));
                    } else if (name.equals("chapterName")) {
                        item.setChapterName(value.trim());
                    } else if (name.equals("chapterSize")) {
                        item.setChapterSize(Integer.valueOf(value.trim()));
                    } else if (name.equals("chapterAbsoluteOffset")) {
                        // The offset is parsed as an int, like the chapter number and size.
                        item.setAbsoluteOffset(Integer.valueOf(value.trim()));
                    } else if (name.equals("chapterUrl")) {
                        item.setChapterUrl(value.trim());
                    }

                }

                // Items are added in document order, and missing fields keep the defaults of a new
                // ChapterContent.
                chapters.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return chapters;
    }

    /**
     * 解析字体列表
     */
    private static List<FontInfo> parseFonts(InputStream is) {
        // Expected layout: root fonts whose direct children are font items.
        List<FontInfo> fontlist = new ArrayList<FontInfo>();

        try {
            //创建解析器实例
            XmlPullParser parser = createParser(is);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "fonts");
            String name = null;
            String value = null;

            //解析fonts每一个font
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                //解析每个font
                FontInfo item = new FontInfo();
                parser.require(XmlPullParser.START_TAG, null, null);
                //解析每个font下的节点
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    name = parser.getName();
                    value = new String(parser.nextText());

                    if (name.equals("fontId")) {
                        item.setId(value.trim());
                    } else if (name.equals("fontName")) {
                        item.setDisplayName(value.trim());
                    } else if (name.equals("bitmapUrl")) {
                        item.setBitmapUrl(value.trim());
                    } else if (name.equals("size")) {
                        // The value is parsed as an int and then widened, so a size above
                        // Integer.MAX_VALUE (for example "3000000000") throws and ends the parse.
                        item.setSize((long) Integer.parseInt(value.trim()));
                    } else if (name.equals("downloadUrl")) {
                        item.setDownloadUrl(value.trim());
                    }
                }

                // A font is added once all its children are read; a failure inside a font drops it
                // along with every font after it.
                fontlist.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fontlist;
    }

    /**
     * 解析书架
     */
    private static BookList parseBookshelf(InputStream is) {
        // Expected layout: root bookshelf holding a shelf section of books, then a favorites
        // section.
        BookList bookList = new BookList();
        List<BookDetail> bookDetailList = new ArrayList<BookDetail>();
        List<BookSummary> bookSummaryList = new ArrayList<BookSummary>();

        try {
            //创建解析器实例
            XmlPullParser parser = createParser(is);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "bookshelf");
            String name = null;
            String value = null;

            // Steps onto the shelf section's start tag without checking its name.
            parser.nextTag();
            //解析书架的每一本书
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                //解析每本书
                BookDetail item = new BookDetail();
                parser.require(XmlPullParser.START_TAG, null, null);
                //解析每个book下的节点
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    name = parser.getName();
                    value = new String(parser.nextText());
                    if (name.equals("bookId")) {
                        item.setBookId(value.trim());
                    } else if (name.equals("bookName")) {
                        item.setBookName(value.trim());
                    } else if (name.equals("bookAuthor")) {
                        item.setAuthor(value.trim());
                    } else if (name.equals("bookCoverUrl")) {
                        item.setCoverUrl(value.trim());
                    } else if (name.equals("bookStatus")) {
                        // Boolean.valueOf gives true only for "true" in any letter case; any other
                        // text gives false.
                        item.setBookStatus(Boolean.valueOf(value.trim()));
                    } else if (name.equals("isSerial")) {
                        item.setSerial(Boolean.valueOf(value.trim()));
                    } else if (name.equals("chapterName")) {
                        // Chapter fields are written into the object returned by getChapter() on
                        // the new BookDetail.
                        item.getChapter().setChapterName(value.trim());
                    } else if (name.equals("chapterId")) {
                        item.getChapter().setChapterId(value.trim());
                    } else if (name.equals("chapterNum")) {
                        // Sets 1 whatever the element's text is.
                        item.getChapter().setChapterNum(1);
                    } else if (name.equals("lineText")) {
                        // Sets an empty string whatever the element's text is.
                        item.setLineText("");
                    } else if (name.equals("totalSize")) {
                        // Both size fields go through Integer.valueOf, so bad numbers end the
                        // parse as in the chapter parser.
                        item.setTotalSize(Integer.valueOf(value.trim()));
                    } else if (name.equals("chapterTotalSize")) {
                        item.setChapterTotalSize(Integer.valueOf(value.trim()));
                    } else if (name.equals("bookCoverPageUrl")) {
                        item.setCoverPageUrl(value.trim());
                    } else if (name.equals("musicid")) {
                        // A blank value after trimming is stored as an empty string.
                        if (value.trim().length() == 0) {
                            item.setMusicId("");
                        } else {
                            item.setMusicId(value.trim());
                        }
                    } else if (name.equals("adType1")) {
                        item.setAdType1(value.trim());
                    } else if (name.equals("adType2")) {
                        item.setAdType2(value.trim());
                    }
                }
                bookDetailList.add(item);
            }
            // Set only after the whole shelf section parses, so a failure there leaves both the
            // shelf and favorite lists unset.
            bookList.setShelfBooks(bookDetailList);


            // Moves from the shelf section's end tag onto the favorites section's start tag.
            parser.nextTag();
            //解析收藏列表的每一本书
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                //解析每个summary
                BookSummary item = new BookSummary();
                // Favorites are read into BookSummary objects, which use only the title, author,
                // cover and status fields.
                parser.require(XmlPullParser.START_TAG, null, null);
                //解析每个book下的节点
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    name = parser.getName();
                    value = new String(parser.nextText());
                    if (name.equals("bookId")) {
                        item.setBookId(value.trim());
                    } else if (name.equals("bookName")) {
                        item.setBookName(value.trim());
                    } else if (name.equals("bookAuthor")) {
                        item.setBookAuthor(value.trim());
                    } else if (name.equals("bookCoverUrl")) {
                        item.setCoverUrl(value.trim());
                    } else if (name.equals("bookCoverPageUrl")) {
                        item.setCoverPageUrl(value.trim());
                    } else if (name.equals("bookStatus")) {
                        // Same Boolean.valueOf rule as the shelf books: only "true" in any case
                        // gives true.
                        item.setBookStatus(Boolean.valueOf(value.trim()));
                    } else if (name.equals("isSerial")) {
                        item.setSerial(Boolean.valueOf(value.trim()));
                    }

                }
                bookSummaryList.add(item);
            }
            // Set only after the favorites section finishes parsing.
            bookList.setFavoriteBooks(bookSummaryList);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bookList;
    }
}
