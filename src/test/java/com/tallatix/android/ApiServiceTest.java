/*
 * Exercises each ApiService call against a local book server started over the data in
 * stubs/bookserver/data. It checks the status codes and the parsed fields of the answers. Many
 * tests call register first, and the same calls then return different codes than they did before
 * it. Chapter, cover, font, logo and book downloads are fetched through their returned URLs, and
 * chapter text is compared with the data files. Private helpers send a push request the way the
 * app posts it and read a weibo token from the authorisation redirect.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tallatix.android.common.db.SessionStore;
import com.tallatix.android.common.exception.NetworkException;
import com.tallatix.android.common.exception.ParseException;
import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.model.AccountResponse;
import com.tallatix.android.model.BindInfo;
import com.tallatix.android.model.Book;
import com.tallatix.android.model.BookList;
import com.tallatix.android.model.ChapterList;
import com.tallatix.android.model.ChapterResponse;
import com.tallatix.android.model.CommentList;
import com.tallatix.android.model.CommentPage;
import com.tallatix.android.model.FontInfo;
import com.tallatix.android.model.LogoInfo;
import com.tallatix.android.model.PushResponse;
import com.tallatix.android.model.SubscribeResponse;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

/** Every ApiService job against the server stand-in, called as the app's tasks call it. */
public class ApiServiceTest extends AppTestBase {

    /**
     * JUnit 4 makes a new test object for each test method, so each test gets its own ApiService.
     */
    private final ApiService api = new ApiService();

    /** Registers an anonymous account as LoginTask does and returns its name. */
    private String register() {
        // Empty name and password with true make the server create the account, so the name and
        // password are read back from the answer.
        AccountResponse r = api.register("", "", true);
        assertEquals(100, r.getStatus().getCode());
        return r.getAccountInfo().getUsername();
    }

    /**
     * Reads a chapter's text file straight from the data folder so a downloaded chapter can be
     * compared with it as UTF-8 text.
     */
    private static String chapterText(int num) throws Exception {
        return Files.readString(new File("stubs/bookserver/data/chapters/" + num + ".txt").toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void registerLoginChangePasswordAndFindPassword() {
        AccountResponse reg = api.register("", "", true);
        assertEquals(100, reg.getStatus().getCode());
        String name = reg.getAccountInfo().getUsername(), pw = reg.getAccountInfo().getPassword();
        // The generated password has 6 characters, and it is reused below for the wrong-password
        // login and the change.
        assertEquals(6, pw.length());
        assertEquals(2, reg.getTabs().size());
        assertTrue(reg.getTabs().get(0).getIcon().endsWith("/icon/store.png"));
        assertEquals(1, reg.getPluginItems().size());
        assertEquals("mymusic", reg.getPluginInfo().getSongs().get(0).getChannel());

        // Adding one character to the right password turns the answer from 100 into 113.
        assertEquals(113, api.login(name, pw + "x").getStatus().getCode());
        AccountResponse login = api.login(name, pw);
        assertEquals(100, login.getStatus().getCode());
        assertEquals(name, login.getAccountInfo().getUsername());
        assertTrue(login.getTabs().get(1).getIcon().endsWith("/icon/rank.png"));
        assertEquals(3, login.getPluginInfo().getSongs().size());

        BindInfo bind = api.changePassword(pw, "新密码456");
        assertEquals(100, bind.getStatus().getCode());
        assertFalse(bind.isBinding());
        assertTrue(bind.getBindUrl().startsWith("http://"));

        // Of the two phone numbers, only the first gets code 100; the other gets 147.
        assertEquals(100, api.findPassword("13800000000").getCode());
        assertEquals(147, api.findPassword("13900000000").getCode());
    }

    @Test
    public void readChapterPrefetchAndJump() throws Exception {
        // Before any account exists this call answers 152; after register, the same kind of call
        // answers 100.
        assertEquals(152, api.getChapter("1924", 1, "c0001", 0, false, 0, "", "", "", 0, "").getResult().getCode());
        register();
        ChapterResponse r = api.getChapter("1924", 2, "c0002", 12, false, 1, "c0001", "", "", 0, "");
        assertEquals(100, r.getResult().getCode());
        assertEquals("灯下小城", r.getBook().getBookName());
        assertEquals(1438, r.getBook().getTotalSize());
        assertEquals(2, r.getChapter().getChapterNum());
        assertEquals("第二章 旧书铺", r.getChapter().getChapterName());
        assertEquals(310, r.getChapter().getAbsoluteOffset());
        // The offset in the answer is the 12 passed in, while the absolute offset 310 comes from
        // the server.
        assertEquals(12, r.getChapter().getOffset());
        assertEquals("c0001", r.getPreChapterId());
        assertEquals("c0003", r.getNextChapterId());
        assertEquals(chapterText(2), new String(api.fetchBytes(r.getChapter().getChapterUrl()), StandardCharsets.UTF_8));

        ChapterResponse forSale = api.getChapter("1924", 5, "c0005", 0, false, 4, "c0004", "", "", 0, "");
        assertEquals(149, forSale.getResult().getCode());
        assertTrue(forSale.getOrderUrl().contains("chapter_id=c0005"));
        // The book has 5 chapters, so chapter 6 with an empty id lies past the end and answers 121
        // with reward info.
        ChapterResponse end = api.getChapter("1924", 6, "", 0, false, 5, "c0005", "", "", 0, "");
        assertEquals(121, end.getResult().getCode());
        assertTrue(end.getRewardInfo().isCopyRight());
        assertTrue(end.getRewardInfo().getRewardUrl().startsWith("http://"));

        ChapterResponse pre = api.getChapterCache("1924", 3, "", 0, 2, "c0002", "", "", 0, "");
        assertEquals(100, pre.getResult().getCode());
        assertEquals("c0003", pre.getChapter().getChapterId());
        // The cached next chapter after the last one answers 120 but still names the book.
        ChapterResponse none = api.getChapterCache("1924", 6, "", 0, 5, "c0005", "", "", 0, "");
        assertEquals(120, none.getResult().getCode());
        assertEquals("1924", none.getBook().getBookId());

        // 50% of 1438 characters is 719: chapter 3 starts at 618
        ChapterResponse jump = api.jumpTdz("1924", 50f);
        assertEquals(100, jump.getResult().getCode());
        assertEquals(3, jump.getChapter().getChapterNum());
        // The offset 101 is 719 minus 618, the position inside chapter 3.
        assertEquals(101, jump.getChapter().getOffset());
        // The unknown book id 7 answers 101 here, as it does for addFavorite below.
        assertEquals(101, api.jumpTdz("7", 50f).getResult().getCode());
    }

    @Test
    public void chaptersArePagedWithTheirSaleState() {
        ChapterList first = api.getChapters("1924", 0, 3);
        assertEquals(100, first.getResult().getCode());
        // The chapter count comes back as the string "5", not a number.
        assertEquals("5", first.getChapterCount());
        assertEquals(3, first.getChapters().size());
        assertEquals("c0001", first.getChapters().get(0).getChapterId());
        // Asking from index 3 for up to 50 returns only the 2 chapters left of 5. The last of them
        // is VIP and unpaid.
        ChapterList rest = api.getChapters("1924", 3, 50);
        assertEquals(2, rest.getChapters().size());
        assertEquals(5, rest.getChapters().get(1).getNumber());
        assertTrue(rest.getChapters().get(1).isVip());
        assertFalse(rest.getChapters().get(1).isPaid());
    }

    @Test
    public void commentsAndRepliesAreListedAndAdded() {
        CommentList list = api.getComments("1924", 0, 50);
        assertEquals("2", list.getTotalCount());
        assertEquals("夜航船", list.getComments().get(0).getName());
        assertTrue(list.getComments().get(0).isShowRewardIcon());
        assertEquals(152, api.addComment("1924", "好书").getResult().getCode());
        String name = register();

        assertEquals(100, api.addComment("1924", "好书").getResult().getCode());
        // With a page size of 1, the comment just added is the one returned, so the list puts the
        // newest first. The total rises from "2" to "3".
        list = api.getComments("1924", 0, 1);
        assertEquals("3", list.getTotalCount());
        assertEquals(1, list.getComments().size());
        assertEquals(name, list.getComments().get(0).getName());
        assertEquals("好书", list.getComments().get(0).getText());

        CommentPage replies = api.getChildComments("1924", "1", 0, 50);
        assertEquals("1", replies.getChildCommentTotal());
        assertEquals("青竹", replies.getName());
        // Adding a reply to comment "1" raises its reply total from "1" to "2", and the new reply
        // is listed first.
        assertEquals(100, api.addChildComment("1924", "1", "同意").getResult().getCode());
        replies = api.getChildComments("1924", "1", 0, 50);
        assertEquals("2", replies.getChildCommentTotal());
        assertEquals("同意", replies.getChildComments().get(0).getText());
    }

    @Test
    public void digestAndItsComments() {
        register();
        assertEquals(100, api.addDigest("1924", "c0002", "雨停了。", "写得好").getCode());
        // A note on digest "3" brings that digest's note total to "2", with the new note first.
        assertEquals(100, api.addDigestComment("3", "有画面").getResult().getCode());
        CommentList notes = api.getDigestComments("3", 0, 50);
        assertEquals("2", notes.getTotalCount());
        assertEquals("有画面", notes.getComments().get(0).getText());
    }

    @Test
    public void favouriteCoverAndBookUpdates() {
        assertEquals(152, api.addFavorite("1924").getResult().getCode());
        register();
        Book fav = api.addFavorite("1924");
        assertEquals(100, fav.getResult().getCode());
        assertEquals("林远", fav.getAuthor());
        assertEquals(5, fav.getChapterCount());
        assertEquals(AppUtil.getBaseUrl() + "/cover/1924.png", fav.getCoverUrl());
        // The unknown book id 7 answers 101 here too.
        assertEquals(101, api.addFavorite("7").getResult().getCode());
        assertEquals(AppUtil.getBaseUrl() + "/book/1924", api.getBookCover("1924").getDetailUrl());
        assertTrue(api.fetchBytes(fav.getCoverUrl()).length > 0);
        // The ids are joined with a comma. Only one book comes back, so the unknown id 7 adds
        // nothing.
        assertEquals(1, api.getBookUpdateInfo("7,1924").getBooks().size());
    }

    @Test
    public void fontLogoAndUpdate() throws Exception {
        FontInfo font = api.getFont().getFonts().get(0);
        assertEquals("Arvo", font.getDisplayName());
        // The download must match the size the font list declares, byte for byte.
        assertEquals(font.getSize(), api.fetchBytes(font.getDownloadUrl()).length);
        assertTrue(api.fetchBytes(font.getBitmapUrl()).length > 0);

        LogoInfo logo = api.getLoadingLogo();
        assertEquals("1700000000000", logo.getStartTime());
        // The stop time is compared with the clock at run time, so the logo must still be current.
        assertTrue(Long.valueOf(logo.getStopTime()) > System.currentTimeMillis());
        assertTrue(api.fetchBytes(logo.getUrl()).length > 0);

        assertTrue(api.checkUpdate().getDescription().startsWith("1.2.1.0"));
        assertFalse(api.checkUpdate().isForce());
    }

    @Test
    public void backupThenRestore() throws Exception {
        register();
        BookList empty = api.restore();
        assertEquals(100, empty.getResult().getCode());
        assertTrue(empty.getFavoriteBooks().isEmpty());
        // The shelf entry's tags hold chapterId 2 and chapterNum c0002. After restore, the
        // assertions below expect chapter id c0002 and number 2.
        assertEquals(100, api.backup("<b><fav><i><bookId>1924</bookId><time>1700000000000</time><folderId>3</folderId></i></fav>"
                + "<shelf><i><bookId>1924</bookId><chapterId>2</chapterId><chapterNum>c0002</chapterNum><offset>40</offset></i></shelf>"
                + "<folders><i><folderId>3</folderId><folderName>收藏</folderName></i></folders>"
                + "<marks><i><bookId>1924</bookId><chapterId>2</chapterId><offset>10</offset></i></marks></b>").getCode());
        BookList list = api.restore();
        // The favourite's time comes back as a long equal to the backed-up string.
        assertEquals(1700000000000L, list.getFavoriteBooks().get(0).getTime());
        assertEquals("c0002", list.getShelfBooks().get(0).getChapter().getChapterId());
        assertEquals(2, list.getShelfBooks().get(0).getChapter().getChapterNum());
        assertEquals("收藏", list.getFolders().get(0).getName());
        assertEquals(10, list.getBookmarks().get(0).getOffset());
    }

    @Test
    public void feedback() {
        register();
        assertEquals("感谢您的反馈", api.feedback("qq", "好用").getMessage());
        // An empty message answers 101 instead of the thanks message.
        assertEquals(101, api.feedback("qq", "").getCode());
    }

    /** As PushSyncTask posts it: the last stored times, "" at first. */
    private PushResponse push(String user, String publicTime, String privateTime) throws Exception {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("username", user));
        params.add(new BasicNameValuePair("publicTime", publicTime));
        params.add(new BasicNameValuePair("privateTime", privateTime));
        // The request is posted through the service's own http field and parsed with the static
        // parser, so it runs without the push task.
        return ApiService.parsePushResponse(api.http.post(AppUtil.getBaseUrl() + "/api4/push/", params));
    }

    @Test
    public void pushListsItsItemsAndInterval() throws Exception {
        // Empty times give a first push with an interval of 3600000 ms, one hour, and two items,
        // the first keyed "private".
        PushResponse first = push("reader", "", "");
        assertEquals(100, first.getResult().getCode());
        assertEquals(3600000L, first.getPushInterval());
        assertEquals(2, first.getItems().size());
        assertEquals("private", first.getItems().get(0).getKey());
        assertEquals("1710000000000", first.getItems().get(1).getValue());
    }

    @Test
    public void subscribeAnswersUnpaidUntilTheBalanceCovers() {
        String name = register();
        SubscribeResponse zone = api.subscribeZone("c0005");
        // With no balance, the zone subscription and the chapter subscription both answer 101.
        assertEquals(101, zone.getStatus().getCode());
        assertTrue(zone.getTip().contains("20"));
        assertTrue(zone.getRechargeUrl().startsWith(AppUtil.getBaseUrl()));
        assertEquals(101, api.subscribeChapter("1924", "c0005", false).getStatus().getCode());
        assertFalse(api.qihooPay(name, "key").getToken().isEmpty());

        // Setting the account's balance to 50 on the server is what makes the book subscription
        // answer 100.
        server.setBalance(name, 50);
        SubscribeResponse book = api.subscribeBook("1924");
        assertEquals(100, book.getStatus().getCode());
        assertEquals(book.getFileSize(), api.fetchBytes(book.getDownloadUrl()).length);
    }

    @Test
    public void brokenBodyAndNoServer() throws Exception {
        String base = AppUtil.getBaseUrl();
        // a page where XML is expected
        Preferences.putString("baseUrl", base + "/page/store.html?x=");
        // Any API path added to this base falls inside the ?x= query, so the HTML page comes back
        // and parsing it throws.
        assertThrows(ParseException.class, () -> api.checkUpdate());
        // The base URL is put back before the server stops, so the next call reaches the right
        // address and fails on the connection rather than on parsing.
        Preferences.putString("baseUrl", base);
        server.stop();
        assertThrows(NetworkException.class, () -> api.getChapters("1924", 0, 50));
    }

    /** Asks the weibo authorisation for a token, as the bind page does, without following the redirect. */
    private String weiboToken() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppUtil.formatUrl(AppPaths.SINA_AUTHORIZE_URL)
                + "?redirect_uri=http%3A%2F%2F127.0.0.1%2Fcb").openConnection();
        // Redirects are not followed so that the token can be read from the Location header of the
        // first answer.
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        // 13 is the length of "access_token=". The token runs from just after it to the first '&'
        // in the header.
        return location.substring(location.indexOf("access_token=") + 13, location.indexOf('&'));
    }

    @Test
    public void weiboShareWithTheStoredToken() throws Exception {
        // The token is stored the way the app keeps it, and the share call then reads it from
        // there.
        SessionStore.setWeiboToken(weiboToken());
        assertTrue(api.shareToWeibo(AppPaths.SINA_API_URL, "好书").startsWith("{\"created_at\":"));
    }
}
