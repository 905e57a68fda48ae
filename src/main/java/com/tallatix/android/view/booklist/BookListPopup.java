/*
 * Shows a full-screen dialog holding one of four lists for a book: the chapter directory,
 * bookmarks, comments or digest comments, chosen by the "listTypeId" value in the argument Bundle.
 * The constructor reads the Bundle, builds and themes the views, shows the dialog and starts the
 * first load. Chapters and comments arrive in pages from DataRequester, which calls back
 * onDirectoryLoaded or onCommentsLoaded; those fill sparse slot lists sized to the server's total,
 * and updateDirectoryWindow or updateCommentWindow cut out the unbroken run of loaded rows and
 * pass it to updateList, which builds or refreshes the adapter. onScroll records whether the list
 * rests at its top or bottom, and onScrollStateChanged then requests the next page and sets
 * pending flags that updateList uses to reposition. Bookmarks come from a local BookmarkStore, and
 * the static helpers take the popup as a parameter so other classes in the package can act on its
 * package-private state.
 */
package com.tallatix.android.view.booklist;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.db.BookmarkStore;
import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.CancelClickListener;
import com.tallatix.android.common.util.SettingsDialogs;
import com.tallatix.android.common.util.ThemeConfig;
import com.tallatix.android.model.Bookmark;
import com.tallatix.android.model.Chapter;
import com.tallatix.android.model.ChapterList;
import com.tallatix.android.model.Comment;
import com.tallatix.android.model.CommentList;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.browser.BrowserLauncher;
import com.tallatix.android.view.dialog.CustomDialog;
import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.mylist.adapter.BookmarkAdapter;
import com.tallatix.android.view.mylist.adapter.CommentAdapter;
import com.tallatix.android.view.mylist.adapter.DirectoryAdapter;
import com.tallatix.android.view.mylist.adapter.JumpRangeAdapter;
import com.tallatix.android.view.reader.BookActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the scroll listener and the item click listener of its own ListView, so paging
 * and row taps are handled here.
 */
public final class BookListPopup implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Edge markers copied into scrollTop and scrollBottom and compared with scrollEdge; a
     * scrollEdge of 0 means the list touches neither end.
     */
    private static final int SCROLLER_TOP = 1;
    private static final int SCROLLER_BOTTOM = 2;
    /**
     * List type ids compared with the "listTypeId" argument; any other value makes every switch
     * below fall through to default.
     */
    private static final int CHAPTER_LIST = 1;
    private static final int BOOKMARK_LIST = 2;
    private static final int COMMENT_LIST = 3;
    private static final int THOUGHT_LIST = 4;
    /**
     * Page size for chapter and comment requests; also used in the offset math that keeps the view
     * steady after a page is added above.
     */
    private static final int LOAD_SIZE = 50;

    // init
    java.lang.String bookId;
    /**
     * One-based number of the current chapter; a missing or zero value is replaced by 1 in the
     * constructor.
     */
    int chapterNum;
    /**
     * Index into the ThemeConfig arrays; themes 5 and 6 also get extra text colors or dividers.
     */
    int themeNum;
    /**
     * Holds -1 until the constructor reads the Bundle.
     */
    int listType;
    /**
     * Controls the right-hand button, the bottom button layout and the dialog animation.
     */
    boolean fromBookActivity;
    /**
     * When non-empty, the book detail action opens this page instead of requesting book info.
     */
    String pageUrl;
    private ListView listView;


    // chapter
    private DirectoryAdapter directoryAdapter;
    /**
     * Total chapter count taken from the first non-empty directory response; it sets the size of
     * chapterSlots.
     */
    int chapterTotal;
    /**
     * Zero-based slot index of the chapter page being requested; it is also the anchor from which
     * the loaded window is measured.
     */
    int chapterStart;
    /**
     * Inclusive zero-based bounds of the unbroken run of loaded slots around chapterStart,
     * recomputed by updateDirectoryWindow.
     */
    int firstLoadedChapter;
    int lastLoadedChapter;
    /**
     * When true, chapters are shown from the highest number down, and the header and footer swap
     * the direction they load in.
     */
    boolean reversedOrder;


    // comment
    private CommentAdapter commentAdapter;
    /**
     * Total comment count from the first non-empty response; it sizes the comments slot list.
     */
    int commentTotal;
    /**
     * Inclusive bounds of the loaded run around commentStart, recomputed by updateCommentWindow.
     */
    int firstLoadedComment;
    int lastLoadedComment;
    /**
     * Holds the list; it is hidden while emptyLayout shows empty-list or network-error art.
     */
    private LinearLayout listContainer;
    private LinearLayout emptyLayout;
    /**
     * Always attached as the list header, so list position 0 is this row and data rows start at 1.
     */
    private LinearLayout headerLayout;
    /**
     * Added to or removed from the list depending on whether unloaded rows remain after the window
     * in display order.
     */
    private LinearLayout footerLayout;
    /**
     * Set by onScroll to scrollTop, scrollBottom or 0, read once when scrolling goes idle and then
     * cleared.
     */
    int scrollEdge;
    /**
     * Row inside headerLayout; VISIBLE means more rows can be loaded above, GONE hides it while
     * the header stays in the list.
     */
    private View headerMoreView;
    TextView headerMoreText;
    TextView footerMoreText;
    /**
     * Hold the SCROLLER_TOP and SCROLLER_BOTTOM values so onScroll and onScrollStateChanged
     * compare against the same numbers.
     */
    private int scrollTop;
    private int scrollBottom;
    /**
     * Correction applied to the next updateList position by updateDirectoryWindow, then reset to 0
     * after each use.
     */
    int pendingOffset;
    /**
     * Latest visibleItemCount from onScroll for each list kind, used to shift the position after a
     * bottom load.
     */
    private int commentVisibleCount;
    private int directoryVisibleCount;
    /**
     * Kept so each new CommentAdapter receives the same arguments the popup was opened with.
     */
    private Bundle arguments;

    /**
     * Builds the whole popup in one pass: it reads the Bundle, inflates and themes the views,
     * wires listeners, shows the dialog and starts the first load, so the popup is usable as soon
     * as the constructor returns.
     */
    public BookListPopup(Activity activity, Bundle arguments) {
        // Defaults are set first; most are then overwritten from the Bundle below.
        this.listType = -1;
        this.listView = null;
        this.dialog = null;
        this.bookId = "";
        this.bookNameText = "";
        this.chapterNameText = "";
        this.chapterNum = 1; // avoid no chapter
        this.fromBookActivity = false;
        this.themeNum = 0;
        this.pageUrl = "";
        this.scrollTop = SCROLLER_TOP;
        this.scrollBottom = SCROLLER_BOTTOM;
        this.scrollEdge = 0;
        this.scrollState = 0;

        this.activity = activity;

        this.arguments = arguments;
        // Bundle.getInt returns 0 for a missing key, which matches no list type.
        this.listType = arguments.getInt("listTypeId");
        this.bookNameText = arguments.getString("bookName");
        bookId = arguments.getString("bookId");
        chapterNum = arguments.getInt("chapterNum");
        // A missing chapter number reads as 0, so it falls back to the first chapter.
        if (chapterNum == 0) {
            chapterNum = 1;
        }
        chapterNameText = arguments.getString("chapterName");
        themeNum = arguments.getInt("themeNum");
        pageUrl = arguments.getString("pageUrl");

        // 章节开始位置
        switch (listType) {
            // Starts the first chapter page three slots above the current chapter so that chapter
            // is not the top row; chapterNum 10 gives index 9, then 6, while chapterNum 4 gives
            // index 3, which is not above 3, so 0.
            case CHAPTER_LIST:
                chapterStart = chapterNum - 1;
                if (chapterStart > 3) {
                    chapterStart = chapterStart - 3;
                } else {
                    chapterStart = 0;
                }
                break;

            case COMMENT_LIST:
            case THOUGHT_LIST:
                // Comment lists always start loading from the first comment.
                commentStart = 0;
                break;

            default:
                break;
        }

        this.fromBookActivity = arguments.getBoolean("isFromBookActivity");

        // init view

        rootView = View.inflate(this.activity, R.layout.mylist_layout, null);
        // The root view is made focusable so it can take focus once the dialog shows.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnTouchListener(touchListener); //屏蔽下层触摸事件
        // The background color comes from the theme table by themeNum, as do the text colors
        // below.
        rootView.findViewById(R.id.mylist_layout_bg).setBackgroundColor(ThemeConfig.LIST_BACKGROUND_COLORS[themeNum]);

        // Shown instead of listContainer when a list is empty or a load fails; emptyImage inside
        // it switches between the two kinds of art.
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.book_child_comment_layout_lv_nodata_image);
        listContainer = (LinearLayout) rootView.findViewById(R.id.mylist_layout_lv_list);
        listContainer.setOnTouchListener(touchListener);    //屏蔽下层触摸事件
        emptyImage = (ImageView) rootView.findViewById(R.id.book_child_commnetlist_tv_nodata);
        // Two retry buttons share the error area; the directory failure path shows the first, the
        // comment failure path shows the second.
        directoryRetryButton = (Button) rootView.findViewById(R.id.mylist_layout_bt_network_again_1);
        commentRetryButton = (Button) rootView.findViewById(R.id.mylist_layout_bt_network_again_2);
        bookNameView = (TextView) rootView.findViewById(R.id.mylist_bookname);
        bookNameView.setTextColor(ThemeConfig.TITLE_TEXT_COLORS[themeNum][0]);
        bookNameView.setText(bookNameText);
        // Shows the item total for the current list, rewritten when counts arrive or bookmarks
        // load.
        countView = (TextView) rootView.findViewById(R.id.mylist_bookdetail);
        countView.setTextColor(ThemeConfig.TITLE_TEXT_COLORS[themeNum][1]);
        failImage = (ImageView) rootView.findViewById(R.id.mylist_layout_iv_fail);

        // header
        headerLayout = new LinearLayout(this.activity);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerMoreView = View.inflate(this.activity, R.layout.mylist_more_layout, null);
        headerMoreText = (TextView) headerMoreView
                .findViewById(R.id.mylist_more_layout_tv_message);
        headerMoreText.setText("获取更多数据");
        headerMoreProgress = (ProgressBar) headerMoreView
                .findViewById(R.id.mylist_more_layout_pb);
        // An INVISIBLE progress bar means no header load is running; onScrollStateChanged starts a
        // new one only in that state.
        headerMoreProgress.setVisibility(View.INVISIBLE);

        LinearLayout pageMore = (LinearLayout) headerMoreView.findViewById(R.id.mylist_more_layout_linearlayout);
        pageMore.setOnClickListener(new HeaderMoreClickListener(this));

        headerLayout.addView(headerMoreView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        headerLayout.setVisibility(View.VISIBLE);
        // Stays hidden until a window update finds rows missing above the loaded run.
        headerMoreView.setVisibility(View.GONE);

        // footer
        footerLayout = new LinearLayout(this.activity);
        footerLayout.setOrientation(LinearLayout.HORIZONTAL);
        View moreView = View.inflate(this.activity, R.layout.mylist_more_layout,
                null);
        footerMoreText = (TextView) moreView
                .findViewById(R.id.mylist_more_layout_tv_message);
        footerMoreText.setText("获取更多数据");
        footerMoreProgress = (ProgressBar) moreView
                .findViewById(R.id.mylist_more_layout_pb);
        footerMoreProgress.setVisibility(View.INVISIBLE);
        LinearLayout nextPageMore = (LinearLayout) moreView.findViewById(R.id.mylist_more_layout_linearlayout);
        nextPageMore.setOnClickListener(new FooterMoreClickListener(this));

        footerLayout.addView(moreView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        footerLayout.setVisibility(View.VISIBLE);

        // The right-hand button only exists when the popup is opened from the reader.
        if (fromBookActivity) {
            // right background
            rightBackground = rootView.findViewById(R.id.mylist_right_bg);
            rightBackground.setVisibility(View.VISIBLE);
            Button rightButton = (Button) rightBackground.findViewById(R.id.mylist_right_image);
            rightButton.setBackgroundDrawable(AppUtil.createStateDrawable(this.activity, ThemeConfig.RIGHT_BUTTON_DRAWABLES[themeNum]));
            rightButton.setOnClickListener(new RightButtonClickListener(this));
        }

        directoryRetryButton.setOnClickListener(new DirectoryRetryClickListener(this));
        commentRetryButton.setOnClickListener(new CommentRetryClickListener(this));

        // bottom元素初始化
        if (bottomLeftButton == null) {
            bottomLeftButton = (Button) rootView.findViewById(R.id.mylist_bottom_left);
            bottomLeftButton.setBackgroundDrawable(AppUtil.createStateDrawable(this.activity, ThemeConfig.BUTTON_DRAWABLES[themeNum]));
            // Theme 5 also needs its own button text color on top of the state drawable.
            if (themeNum == 5) {
                bottomLeftButton.setTextColor(ThemeConfig.BUTTON_TEXT_COLORS[themeNum]);
            }
        }

        if (bottomMidButton == null) {
            bottomMidButton = (Button) rootView.findViewById(R.id.mylist_bottom_mid);
            bottomMidButton.setBackgroundDrawable(AppUtil.createStateDrawable(this.activity, ThemeConfig.BUTTON_DRAWABLES[themeNum]));
            if (themeNum == 5) {
                bottomMidButton.setTextColor(ThemeConfig.BUTTON_TEXT_COLORS[themeNum]);
            }
        }

        if (bottomRightButton == null) {
            bottomRightButton = (Button) rootView.findViewById(R.id.mylist_bottom_right);
            bottomRightButton.setBackgroundDrawable(AppUtil.createStateDrawable(this.activity, ThemeConfig.BUTTON_DRAWABLES[themeNum]));
            if (themeNum == 5) {
                bottomRightButton.setTextColor(ThemeConfig.BUTTON_TEXT_COLORS[themeNum]);
            }
            if (failButton == null) {
                failButton = (Button) rootView.findViewById(R.id.mylist_layout_btn_fial);
                failButton.setBackgroundDrawable(AppUtil.createStateDrawable(this.activity, ThemeConfig.BUTTON_DRAWABLES[themeNum]));
                if (themeNum == 5) {
                    failButton.setTextColor(ThemeConfig.BUTTON_TEXT_COLORS[themeNum]);
                }
            }
        }

        // Lays out the bottom bar by list type and origin: from the reader the left button is book
        // detail and the right one holds the list action; otherwise the action sits on a single
        // button and the others are hidden.
        switch (listType) {
            case CHAPTER_LIST:
                if (fromBookActivity) {
                    bottomLeftButton.setVisibility(View.VISIBLE);
                    bottomMidButton.setVisibility(View.VISIBLE);
                    bottomRightButton.setVisibility(View.VISIBLE);
                    bottomLeftButton.setText(R.string.bookdetail);
                    // toggleOrder writes the order label to the middle button in this case and to
                    // the left button in the other, matching this layout.
                    bottomMidButton.setText(R.string.invertedOrder);
                    bottomRightButton.setText(R.string.jump);
                } else {
                    bottomLeftButton.setVisibility(View.VISIBLE);
                    bottomMidButton.setVisibility(View.INVISIBLE);
                    bottomRightButton.setVisibility(View.VISIBLE);
                    bottomLeftButton.setText(R.string.invertedOrder);
                    bottomRightButton.setText(R.string.jump);
                }

                break;
            case BOOKMARK_LIST:
                if (fromBookActivity) {
                    bottomLeftButton.setVisibility(View.VISIBLE);
                    bottomMidButton.setVisibility(View.INVISIBLE);
                    bottomRightButton.setVisibility(View.VISIBLE);
                    bottomLeftButton.setText(R.string.bookdetail);
                    bottomRightButton.setText(R.string.edit);
                } else {
                    bottomLeftButton.setVisibility(View.INVISIBLE);
                    bottomMidButton.setVisibility(View.VISIBLE);
                    bottomRightButton.setVisibility(View.INVISIBLE);
                    bottomMidButton.setText(R.string.edit);
                }

                break;

            case COMMENT_LIST:
            case THOUGHT_LIST:
                if (fromBookActivity) {
                    bottomLeftButton.setVisibility(View.VISIBLE);
                    bottomMidButton.setVisibility(View.INVISIBLE);
                    bottomRightButton.setVisibility(View.VISIBLE);
                    bottomLeftButton.setText(R.string.bookdetail);
                    bottomRightButton.setText(R.string.write_comment);
                } else {
                    bottomLeftButton.setVisibility(View.INVISIBLE);
                    bottomMidButton.setVisibility(View.VISIBLE);
                    bottomRightButton.setVisibility(View.INVISIBLE);
                    bottomMidButton.setText(R.string.write_comment);
                }

                break;
            default:
                break;
        }

        // Listeners are attached to all three buttons even when a button is hidden.
        bottomLeftButton.setOnClickListener(new BottomLeftClickListener(this));
        bottomMidButton.setOnClickListener(new BottomMidClickListener(this));
        bottomRightButton.setOnClickListener(new BottomRightClickListener(this));

        // 二级工具栏初始化
        if (THOUGHT_LIST == listType) {
            rootView.findViewById(R.id.mylist_topbutton).setVisibility(View.GONE);
        } else {
            // 二级按钮相关
            directButton = (ImageButton) rootView.findViewById(R.id.mylist_direct);
            markButton = (ImageButton) rootView.findViewById(R.id.mylist_mark);
            contentButton = (ImageButton) rootView.findViewById(R.id.mylist_content);

            // The last TAB_ICONS index picks variant 1 for the tab that matches listType and
            // variant 0 for the other two.
            switch (listType) {
                case CHAPTER_LIST:
                    directButton.setImageResource(ThemeConfig.TAB_ICONS[themeNum][0][1]);
                    markButton.setImageResource(ThemeConfig.TAB_ICONS[themeNum][1][0]);
                    contentButton.setImageResource(ThemeConfig.TAB_ICONS[themeNum][2][0]);
                    break;
                case BOOKMARK_LIST:
                    directButton.setImageResource(ThemeConfig.TAB_ICONS[themeNum][0][0]);
                    markButton.setImageResource(ThemeConfig.TAB_ICONS[themeNum][1][1]);
                    contentButton.setImageResource(ThemeConfig.TAB_ICONS[themeNum][2][0]);
                    break;
                case COMMENT_LIST:
                    directButton.setImageResource(ThemeConfig.TAB_ICONS[themeNum][0][0]);
                    markButton.setImageResource(ThemeConfig.TAB_ICONS[themeNum][1][0]);
                    contentButton.setImageResource(ThemeConfig.TAB_ICONS[themeNum][2][1]);
                    break;
                default:
                    break;
            }

            // One listener instance serves all three tabs.
            ToolbarClickListener toolbarClickListener = new ToolbarClickListener(this);
            directButton.setOnClickListener(toolbarClickListener);
            markButton.setOnClickListener(toolbarClickListener);
            contentButton.setOnClickListener(toolbarClickListener);

        }

        // The header is added before any adapter is set, which older ListView versions require,
        // and it shifts every data row to position 1 and up.
        listView = (ListView) rootView.findViewById(R.id.mylist_layout_ll);
        listView.addHeaderView(headerLayout);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnTouchListener(touchListener);//屏蔽下层触摸事件
        listView.setDivider(activity.getResources().getDrawable(ThemeConfig.DIVIDER_DRAWABLES[themeNum]));

        // The dialog field is still null here, so a new dialog is always created, with or without
        // a title bar depending on the app setting.
        if (ApplicationData.noTitleBar) {
            if (dialog == null) {
                dialog = new Dialog(activity, R.style.dialog_full_notitle);
            }
        } else {
            if (dialog == null) {
                dialog = new Dialog(activity, R.style.dialog_full_title);
            }
        }
        // The enter and exit animation depends on where the popup was opened from.
        if (fromBookActivity) {
            dialog.getWindow().setWindowAnimations(R.style.MyListAnimation);
        } else {
            dialog.getWindow().setWindowAnimations(R.style.PopuAnimationDown);
        }
        dialog.setOnKeyListener(new PopupKeyListener(this));

        // Focus is requested on the root before it becomes the dialog content, and the dialog is
        // shown before any data load starts.
        rootView.requestFocus();
        dialog.setContentView(rootView);
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // Before any data exists the window methods find no slot list and updateList stops early
        // on an empty page, so the list is actually filled when the request callback arrives;
        // bookmarks load at once from local storage.
        switch (listType) {
            case CHAPTER_LIST:
                updateDirectoryWindow();
                requestChapters(chapterStart, true);
                break;
            case BOOKMARK_LIST:
                loadBookmarks();
                break;
            case COMMENT_LIST:
            case THOUGHT_LIST:
                updateCommentWindow();
                requestComments(commentStart, true);
                break;
            default:
                break;
        }
    }

    /**
     * 书籍详情: 有页面地址时打开页面, 否则请求书籍信息
     */
    static void openBookDetail(BookListPopup popup) {
        // With a page URL, the popup closes and the URL opens either inside the reader or in a
        // BrowserLauncher. Without one, book info is requested and the popup stays open.
        if (popup.pageUrl != null && !"".equals(popup.pageUrl)) {
            // dismissDialog also clears the dialog reference, so the popup is closed and its
            // dialog released before the page opens.
            popup.dismissDialog();
            if (popup.activity instanceof BookActivity) {
                ((BookActivity) popup.activity).openPageUrl(popup.pageUrl);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("tilte", "");
                bundle.putString("url", popup.pageUrl);
                new BrowserLauncher(popup.activity, bundle);
            }
        } else {
            // Book info is fetched with the popup as the callback target, and the popup stays on
            // screen.
            new DataRequester().requestBookInfo(popup.activity, popup.bookId, new BookInfoCallback(popup));
        }
    }

    /**
     * 目录正序/倒序切换
     */
    static void toggleOrder(BookListPopup popup) {
        // Only the chapter directory has an order; for other list types this does nothing.
        switch (popup.listType) {
            case CHAPTER_LIST:
                if (popup.reversedOrder) {
                    EventLogger.INSTANCE.logEvent("[DIRECTORY-ORDER-POSITIVE]", false);
                    if (popup.fromBookActivity) {
                        // The label now names the order a further tap will switch to.
                        popup.bottomMidButton.setText(popup.activity.getString(R.string.invertedOrder));
                    } else {
                        popup.bottomLeftButton.setText(popup.activity.getString(R.string.invertedOrder));
                    }
                    // Normal order starts again from the first chapter.
                    popup.chapterStart = 0;
                    popup.reversedOrder = false;
                } else {
                    EventLogger.INSTANCE.logEvent("[DIRECTORY-ORDER-NEGATIVE]", false);
                    if (popup.fromBookActivity) {
                        popup.bottomMidButton.setText(popup.activity.getString(R.string.positiveOrder));
                    } else {
                        popup.bottomLeftButton.setText(popup.activity.getString(R.string.positiveOrder));
                    }
                    // Reversed order starts at the last page: with 120 chapters chapterStart
                    // becomes 70, covering slots 70 to 119; totals under 50 clamp to 0.
                    popup.chapterStart = popup.chapterTotal - LOAD_SIZE;
                    if (popup.chapterStart < 0) {
                        popup.chapterStart = 0;
                    }
                    popup.reversedOrder = true;
                }
                // If every slot of that page is already loaded, requestChapters redraws locally
                // without a network request.
                popup.requestChapters(popup.chapterStart, true);
                break;
            default:
                break;
        }
    }

    /**
     * 清空书签(需确认)
     */
    static void clearBookmarks(BookListPopup popup) {
        EventLogger.INSTANCE.logEvent("[BOOKMARKS-EDIT-CLEAN]", false);
        // bookmarks starts as an empty list and is replaced by loadBookmarks, so it is not null
        // here; an empty list only shows a toast.
        if (popup.bookmarks.size() == 0) {
            AppUtil.showToast(popup.activity.getString(R.string.bookmark_no_have), false);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(popup.activity);
            confirmDialog.setTitle(R.string.connect_message);
            confirmDialog.setMessage(R.string.menu_book_delete_all_bookmark);
            // The confirm listener receives both the popup and the dialog, so it can act on the
            // list and close the dialog.
            confirmDialog.setPositiveButton(R.string.certain, new ClearBookmarksConfirmListener(popup, confirmDialog));
            confirmDialog.setNegativeButton(R.string.cancel, new CancelClickListener(confirmDialog));
            confirmDialog.show();
        }
    }

    /**
     * Redraws with position 0; for bookmarks an existing adapter just receives the current list,
     * while a null adapter is rebuilt and scrolled to the header.
     */
    static void refreshList(BookListPopup popup) {
        popup.updateList(0);
    }

    /**
     * Logs the event, then opens the comment input; the callback is built with this popup.
     */
    static void writeComment(BookListPopup popup) {
        EventLogger.INSTANCE.logEvent("[COMMENTS-COMMENT]", false);
        SettingsDialogs.showCommentDialog(popup.activity, popup.bookId, new CommentWrittenCallback(popup));
    }

    /**
     * Same flow as writeComment, but for a digest comment with its own event name and callback.
     */
    static void writeDigestComment(BookListPopup popup) {
        EventLogger.INSTANCE.logEvent("[DIGESTCOMMENTS-DIGESTCOMMENT]", false);
        SettingsDialogs.showDigestCommentDialog(popup.activity, popup.bookId, new DigestWrittenCallback(popup));
    }

    /**
     * 章节跳转对话框, 每100章一段
     */
    static void showJumpDialog(BookListPopup popup) {
        // Splits the chapters into blocks of 100, rounding up: 250 chapters gives 2 full blocks
        // plus 1, labelled 1-100, 101-200 and 201 to latest; a total of 0 gives an empty list.
        CustomDialog jumpDialog = new CustomDialog(popup.activity);
        int rangeCount = popup.chapterTotal / 100;
        if (popup.chapterTotal % 100 != 0) {
            rangeCount++;
        }
        List list = new ArrayList<>();
        for (int i = 0; i < rangeCount; i++) {
            // The last block has no fixed upper bound in its label, so it stays right as chapters
            // are added.
            if (rangeCount - 1 == i) {
                list.add("第" + String.valueOf(i * 100 + 1) + "-最新");
            } else {
                list.add("第" + String.valueOf(i * 100 + 1) + "-" + String.valueOf(i * 100 + 100) + "章");
            }
        }
        View view = View.inflate(popup.activity, R.layout.mylist_jump_layout, null);
        view.setBackgroundResource(ThemeConfig.DIALOG_BACKGROUNDS[popup.themeNum][0]);
        TextView titleView = (TextView) view.findViewById(R.id.mylist_jump_layout_title);
        // The title shows the current chapter number against the total.
        titleView.setText("当前位置：" + popup.chapterNum + "章/" + popup.chapterTotal + "章");
        titleView.setTextColor(ThemeConfig.DIALOG_TEXT_COLORS[popup.themeNum][0]);
        ListView rangeListView = (ListView) view.findViewById(R.id.mylist_jump_layout_lv);
        Resources resources = ApplicationData.instance.getResources();
        // Only themes 6 and 5 replace the divider; other themes keep the one from the layout.
        if (popup.themeNum == 6) {
            rangeListView.setDivider(resources.getDrawable(R.drawable.bg_dialog_night_line));
        } else if (popup.themeNum == 5) {
            rangeListView.setDivider(resources.getDrawable(R.drawable.bg_dialog_define_line));
        }
        // The highlighted range is the one holding chapterNum: chapters 1 to 100 are the first.
        rangeListView.setAdapter(new JumpRangeAdapter(list, (popup.chapterNum - 1) / 100, popup.themeNum));
        // The item listener gets the dialog as well as the popup, so a chosen block can close the
        // jump dialog.
        rangeListView.setOnItemClickListener(new JumpItemClickListener(popup, jumpDialog));
        jumpDialog.setOnKeyListener(new JumpDialogKeyListener());
        jumpDialog.setView(view);
        jumpDialog.show();
    }

    /**
     * Package-level setters for the pending flags that updateList consumes; each returns the value
     * it stored.
     */
    static boolean markDirectoryTopPending(BookListPopup popup) {
        popup.pendingDirectoryTop = true;
        return true;
    }

    static boolean markCommentTopPending(BookListPopup popup) {
        popup.pendingCommentTop = true;
        return true;
    }

    static boolean markDirectoryBottomPending(BookListPopup popup) {
        popup.pendingDirectoryBottom = true;
        return true;
    }

    static boolean markCommentBottomPending(BookListPopup popup) {
        popup.pendingCommentBottom = true;
        return true;
    }

    /**
     * Returns false, the value just stored, in the same style as the setters above.
     */
    static boolean resetOrder(BookListPopup popup) {
        popup.reversedOrder = false;
        return false;
    }

    /**
     * Clears the edge marker and returns the stored 0.
     */
    static int resetScrollEdge(BookListPopup popup) {
        popup.scrollEdge = 0;
        return 0;
    }

    /**
     * Dropping the adapter makes the next bookmark updateList build a new adapter and scroll to
     * the given position instead of calling setData.
     */
    static BookmarkAdapter clearBookmarkAdapter(BookListPopup popup) {
        popup.bookmarkAdapter = null;
        return null;
    }


    private TextView bookNameView;    //书籍名称
    /**
     * Shows the total for the current list, such as the chapter, comment or bookmark count.
     */
    TextView countView;    //总数
    Activity activity;
    private View rootView;//总
    //dialog
    private Dialog dialog;
    /**
     * Count of bookmarks read by the last loadBookmarks call.
     */
    int bookmarkNum;
    float pointerX;
    float pointerY;
    Button directoryRetryButton;
    Button commentRetryButton;

    private String bookNameText;


    Button bottomLeftButton;
    Button bottomMidButton;
    Button bottomRightButton;
    Button failButton;


    /**
     * Its background changes between empty-list art for each list type and the network error
     * image.
     */
    private ImageView emptyImage;
    ImageView failImage;
    /**
     * True while a footer load is in progress; updateList then hands new data to the existing
     * adapter, keeping the scroll position, instead of rebuilding and jumping.
     */
    boolean loadingMore;

    private View rightBackground;

    //二级目录
    ImageButton directButton;
    ImageButton markButton;
    ImageButton contentButton;

    /**
     * A VISIBLE bar marks a load in flight; both are reset to INVISIBLE in the callbacks' finally
     * blocks.
     */
    ProgressBar headerMoreProgress;
    ProgressBar footerMoreProgress;

    private String chapterNameText;

    /**
     * One touch listener instance is shared by the root, the container and the list.
     */
    private View.OnTouchListener touchListener = new ListTouchListener(this);

    /**
     * Puts the current data into the list for listType; when it builds a new adapter it scrolls so
     * list position `position` (the header is 0) is at the top, while the footer-load path keeps
     * the current adapter and scroll.
     */
    private void updateList(int position) {

        switch (listType) {
            case CHAPTER_LIST:
                if (pendingDirectoryTop) {
                    // 滚动时添加数据
                    pendingDirectoryTop = false;
                    // After a page is added above, the rows the user saw move down by about a
                    // page, so the target moves by LOAD_SIZE - 1, for example 1 becomes 50.
                    position = position + LOAD_SIZE - 1;
                } else if (pendingDirectoryBottom) {
                    // 滚动时添加数据
                    pendingDirectoryBottom = false;
                    // directoryVisibleCount holds the visible item count from
                    // onScroll, so this moves back by one screenful.
                    position = position - directoryVisibleCount + 2;
                }

                // Pending flags are cleared before this check, so an empty result still consumes
                // them.
                if (directoryChapters == null || directoryChapters.size() == 0) {
                    break;
                }

                emptyLayout.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);

                // A footer load keeps the existing adapter so rows already on screen do not jump.
                if (loadingMore) {
                    loadingMore = false;
                    if (directoryAdapter == null) {

                        directoryAdapter = new DirectoryAdapter(directoryChapters, bookId, chapterNum, themeNum);
                        listView.setAdapter(directoryAdapter);
                    } else {
                        directoryAdapter.setData(directoryChapters);
                    }
                } else {
                    // Any other update rebuilds the adapter and jumps, which also applies header
                    // loads and order changes.
                    directoryAdapter = new DirectoryAdapter(directoryChapters, bookId, chapterNum, themeNum);
                    listView.setAdapter(directoryAdapter);
                    listView.setSelectionFromTop(position, 0);//直接定位到指定item的位置

                }

                break;
            case BOOKMARK_LIST:
                // An empty bookmark list shows the bookmark empty art and removes the paging rows,
                // which bookmarks never use.
                if (bookmarks == null || bookmarks.size() == 0) {
                    emptyImage.setBackgroundResource(R.drawable.book_child_commnetlist_bookmark_null);
                    emptyLayout.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.GONE);
                    emptyLayout.setFocusable(true);
                    emptyLayout.requestFocus();
                    if (headerMoreView.getVisibility() == View.VISIBLE) {
                        headerMoreView.setVisibility(View.GONE);
                    }
                    if (listView.getFooterViewsCount() != 0) {
                        listView.removeFooterView(footerLayout);
                    }
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    listContainer.setVisibility(View.VISIBLE);


                    // The first display builds the adapter, removes the footer and hides the
                    // header row because bookmarks are not paged; later calls only pass the list
                    // and order flag to the adapter.
                    if (bookmarkAdapter == null) {
                        bookmarkAdapter = new BookmarkAdapter(bookmarks, bookmarkOrderFlag, new BookmarkDeleteClickListener(this), themeNum);
                        listView.removeFooterView(footerLayout);
                        headerMoreView.setVisibility(View.GONE);
                        listView.setAdapter(bookmarkAdapter);
                        listView.setSelectionFromTop(position, 0);
                    } else {
                        bookmarkAdapter.setData(bookmarks, bookmarkOrderFlag);
                    }

                }
                break;
            case COMMENT_LIST:
            case THOUGHT_LIST:
                // Same position adjustment as for chapters: a top load moves the target down by
                // LOAD_SIZE - 1, a bottom load moves it back by one screenful.
                if (pendingCommentTop) {
                    // 滚动时添加数据
                    pendingCommentTop = false;
                    position = position + LOAD_SIZE - 1;
                } else if (pendingCommentBottom) {
                    // 滚动时添加数据
                    pendingCommentBottom = false;
                    position = position - commentVisibleCount + 2;
                }

                // No comments loaded yet, as on the first call from the constructor, leaves the
                // list untouched.
                if (commentPage == null || commentPage.size() == 0) {
                    break;
                }

                emptyLayout.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                if (loadingMore) {
                    loadingMore = false;
                    if (commentAdapter == null) {
                        // The comment adapter also gets the activity, the arguments and this
                        // popup.
                        commentAdapter = new CommentAdapter(commentPage, activity, arguments, this);
                        listView.setAdapter(commentAdapter);
                        listView.setOnScrollListener(this);

                    } else {
                        commentAdapter.setData(commentPage);
                    }

                } else {
                    commentAdapter = new CommentAdapter(commentPage, activity, arguments, this);
                    listView.setAdapter(commentAdapter);
                    listView.setSelectionFromTop(position, 0);//直接定位到指定item的位置

                }

                break;
            default:
                break;
        }
    }

    /**
     * Finds the unbroken run of loaded slots around commentStart in the sparse comments list,
     * shows the footer if slots remain after it, copies the run into commentPage, sets the header
     * row and redraws.
     */
    final void updateCommentWindow() {
        if (comments != null) {
            try {
                // Walks down from commentStart while the slot just before is loaded; at slot 0 the
                // read of slot -1 throws and is caught, leaving 0. With slots 0 to 99 loaded and
                // commentStart 50 this gives 0; with only 50 to 99 loaded it stops at 50.
                for (firstLoadedComment = commentStart; firstLoadedComment >= 0; firstLoadedComment--) {
                    if (comments.get(firstLoadedComment - 1) == null) {
                        break;
                    }
                }
            } catch (IndexOutOfBoundsException e) {

            }
            int index = commentStart;
            // Walks up from commentStart while slots are loaded; with total 120 and slots 0 to 99
            // loaded, last becomes 99. If the slot at commentStart is empty, last ends one below
            // it and the run is empty.
            while (index < commentTotal) {
                try {
                    if (comments.get(index) != null) {
                        lastLoadedComment = index;
                        index++;
                        continue;
                    }
                    lastLoadedComment = index - 1;
                } catch (IndexOutOfBoundsException e) {
                    index--;
                    lastLoadedComment = index;
                }
                break;
            }

            // The footer stays only while comments after the run are not yet loaded.
            if (lastLoadedComment >= commentTotal - 1) {
                listView.removeFooterView(footerLayout);
            } else {
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footerLayout);
                }
            }
            // commentPage is rebuilt as a new list, so the adapter is given a fresh list each
            // time.
            commentPage = null;
            commentPage = new ArrayList<Comment>();
            for (int j = firstLoadedComment; j <= lastLoadedComment; j++) {
                Comment comment = (Comment) comments.get(j);
                if (comment != null) {
                    commentPage.add(comment);
                }
            }
        }
        // The header row is shown only when comments are missing both before and after the run.
        if (firstLoadedComment > 0 && lastLoadedComment < commentTotal - 1) {
            headerMoreView.setVisibility(View.VISIBLE);
        } else {
            headerMoreView.setVisibility(View.GONE);
        }
        // Puts the comment at commentStart on top: run starting at 0 and commentStart 50 gives
        // position 51, counting the header row.
        updateList(commentStart - firstLoadedComment + 1);
    }

    /**
     * Zero-based index of the first comment in the page being requested; reloadComments resets it
     * to 0.
     */
    int commentStart;
    /**
     * The unbroken loaded run currently given to the adapter; it starts empty so updateList stops
     * early before any data arrives.
     */
    private List commentPage = new ArrayList<>();
    /**
     * Sparse list of commentTotal slots, null meaning not yet loaded; it is null until the first
     * non-empty response.
     */
    private List comments;
    /**
     * Loaded chapters in display order, reversed when reversedOrder is set.
     */
    private List directoryChapters;
    /**
     * Sparse list indexed by chapter number minus one, null meaning not yet loaded; it is null
     * until the first non-empty directory response.
     */
    private List chapterSlots;
    /**
     * Replaced by loadBookmarks with the list read from BookmarkStore.
     */
    List bookmarks = new ArrayList<>();
    BookmarkAdapter bookmarkAdapter;


    /**
     * Passed through to BookmarkAdapter; no shown code sets it.
     */
    boolean bookmarkOrderFlag;

    /**
     * Requests the chapter page beginning at start only if a slot in [start, end) is still empty,
     * otherwise redraws from memory; before the first response there are no slots, so it always
     * requests.
     */
    final void requestChapters(int start, boolean isRefresh) {
        try {

            if (chapterSlots != null) {
                // The page end clamps to the total: start 100 with 120 chapters gives end 120; a
                // start at or past the total gives an empty range and a local redraw.
                int end = start + LOAD_SIZE >= chapterTotal ? chapterTotal : start + LOAD_SIZE;
                for (int i = start; i < end; i++) {
                    if (chapterSlots.get(i) == null) {
                        new DataRequester().requestDirectory(activity, isRefresh, bookId, start, this);
                        return;
                    }
                }
                updateDirectoryWindow();
            } else {
                new DataRequester().requestDirectory(activity, isRefresh, bookId, start, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives a comment or digest page from DataRequester; a null list is treated as a failed
     * load and shows the retry state.
     */
    public final void onCommentsLoaded(CommentList commentList) {
        try {
            // A late response for another list type is ignored.
            if (COMMENT_LIST != listType && THOUGHT_LIST != listType) {
                return;
            }
            if (commentList != null) {
                failButton.setVisibility(View.GONE);
                failImage.setVisibility(View.GONE);

                // 获取解析好的评论数据
                List pageData = commentList.getComments();
                // An empty page keeps what is already shown, or shows the empty comment art when
                // nothing has been loaded.
                if (pageData.size() <= 0) {
                    if (commentPage != null && commentPage.size() != 0) {
                        emptyLayout.setVisibility(View.GONE);
                        listContainer.setVisibility(View.VISIBLE);
                    } else {
                        emptyImage.setBackgroundResource(R.drawable.book_child_commnetlist_comment_null);
                        emptyLayout.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.GONE);
                    }
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    listContainer.setVisibility(View.VISIBLE);


                    // The first non-empty response sets the total and allocates one null slot per
                    // comment; later pages keep that size even if the server total changes.
                    if (comments == null) {
                        commentTotal = Integer.valueOf(commentList.getTotalCount());
                        comments = new ArrayList(commentTotal);
                        for (int i = 0; i < commentTotal; i++) {
                            comments.add(i, null);
                        }
                        countView.setText(activity.getString(R.string.menu_book_comment_title)
                                + activity.getString(R.string.mylist_activity_share) + commentTotal
                                + activity.getString(R.string.mylist_activity_comment));
                    }

                    if (pageData != null && pageData.size() > 0) {

                        // Items are placed from commentStart on, so commentStart must still equal
                        // the start that was requested; an index past the slot list throws and is
                        // caught below.
                        for (int i = 0; i < pageData.size(); i++) {
                            Comment comment = (Comment) pageData.get(i);
                            comments.set(commentStart + i, comment);
                        }
                    }
                    updateCommentWindow();
                }
            } else {
                // Failure path: shows the network error art and the comment retry button, removes
                // both paging rows and sets an empty adapter.
                emptyImage.setBackgroundResource(R.drawable.book_child_connect_network_again);
                emptyLayout.setVisibility(View.VISIBLE);

                directoryRetryButton.setVisibility(View.GONE);
                commentRetryButton.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
                emptyLayout.setFocusable(true);
                emptyLayout.requestFocus();
                if (headerMoreView.getVisibility() == View.VISIBLE) {
                    headerMoreView.setVisibility(View.GONE);
                }
                if (listView.getFooterViewsCount() != 0) {
                    listView.removeFooterView(footerLayout);
                }
                listView.setAdapter(new CommentAdapter(new ArrayList<Comment>(), activity, arguments, this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            headerMoreText.setText("获取更多数据");
            headerMoreProgress.setVisibility(View.INVISIBLE);
            footerMoreText.setText("获取更多数据");
            footerMoreProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Directory counterpart of onCommentsLoaded; only the chapter list uses it, and a null list
     * leads to the retry state.
     */
    public final void onDirectoryLoaded(ChapterList chapterList) {
        try {
            if (CHAPTER_LIST != listType) {
                return;
            }
            if (chapterList != null) {
                // 获取解析好的目录数据
                List pageData = chapterList.getChapters();
                activity.runOnUiThread(new DirectoryLoadedRunnable(this));
                // An empty page keeps chapters already shown, or shows the empty directory art
                // when none are loaded.
                if (pageData.size() <= 0) {
                    if (directoryChapters != null && directoryChapters.size() != 0) {
                        emptyLayout.setVisibility(View.GONE);
                        listContainer.setVisibility(View.VISIBLE);
                    } else {
                        emptyImage.setBackgroundResource(R.drawable.book_child_directory_comment_null);
                        emptyLayout.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.GONE);
                    }
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    listContainer.setVisibility(View.VISIBLE);

                    // The first non-empty response sets chapterTotal, allocates one null slot per
                    // chapter and shows the total.
                    if (chapterSlots == null) {
                        chapterTotal = Integer.valueOf(chapterList.getChapterCount());
                        chapterSlots = new ArrayList(chapterTotal);
                        for (int i = 0; i < chapterTotal; i++) {
                            chapterSlots.add(i, null);
                        }
                        countView.setText(activity.getString(R.string.menu_book_directory)
                                + activity.getString(R.string.mylist_activity_share) + chapterTotal
                                + activity.getString(R.string.mylist_activity_chapter));
                    }

                    // 章节数据
                    if (pageData != null && pageData.size() > 0) {

                        for (int i = 0; i < pageData.size(); i++) {
                            // Each chapter goes to the slot given by its own number, so chapter 1
                            // fills slot 0, whatever chapterStart was when the request was made.
                            int index = ((Chapter) pageData.get(i)).getNumber();
                            chapterSlots.set(index - 1, pageData.get(i));
                        }
                    }

                    // If the window begins at slot 0 but chapter 1 did not arrive, the data is
                    // treated as invalid: empty art and a toast instead of a list.
                    if (chapterSlots.get(0) == null && chapterStart == 0) {
                        emptyImage.setBackgroundResource(R.drawable.book_child_directory_comment_null);
                        emptyLayout.setVisibility(View.VISIBLE);
                        listContainer.setVisibility(View.GONE);
                        AppUtil.showToast("目录数据不正确！", false);
                    } else {
                        updateDirectoryWindow();
                    }

                }
            } else {
                // Failure path: network error art, the directory retry button, no paging rows and
                // an empty adapter.
                emptyImage.setBackgroundResource(R.drawable.book_child_connect_network_again);
                emptyLayout.setVisibility(View.VISIBLE);

                directoryRetryButton.setVisibility(View.VISIBLE);
                commentRetryButton.setVisibility(View.GONE);
                listContainer.setVisibility(View.GONE);
                emptyLayout.setFocusable(true);
                emptyLayout.requestFocus();

                if (headerMoreView.getVisibility() == View.VISIBLE) {
                    headerMoreView.setVisibility(View.GONE);
                }
                if (listView.getFooterViewsCount() != 0) {
                    listView.removeFooterView(footerLayout);
                }
                listView.setAdapter(new DirectoryAdapter(new ArrayList<Chapter>(), bookId, chapterNum, themeNum));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            headerMoreText.setText("获取更多数据");
            headerMoreProgress.setVisibility(View.INVISIBLE);
            footerMoreText.setText("获取更多数据");
            footerMoreProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requests the comment or digest page at start unless every slot in that range is loaded, in
     * which case it redraws from memory.
     */
    final void requestComments(int start, boolean isRefresh) {
        try {
            // On refresh the count label is redrawn with the current commentTotal, which is 0
            // before the first response.
            if (isRefresh) {
                countView.setText(activity.getString(R.string.menu_book_comment_title)
                        + activity.getString(R.string.mylist_activity_share) + commentTotal
                        + activity.getString(R.string.mylist_activity_comment));
            }
            if (comments != null) {
                // The end clamps to commentTotal exactly as for chapters.
                int end = start + LOAD_SIZE >= commentTotal ? commentTotal : start + LOAD_SIZE;
                for (int i = start; i < end; i++) {
                    if (comments.get(i) == null) {
                        // The list type picks the endpoint: plain comments or digest comments,
                        // both with this popup as callback.
                        switch (listType) {
                            case COMMENT_LIST:
                                new DataRequester().requestCommentList(activity, isRefresh, bookId, start, this);
                                return;
                            case THOUGHT_LIST:
                                new DataRequester().requestDigestList(activity, isRefresh, bookId, start, this);
                                return;
                            default:
                                return;
                        }
                    }
                }
                updateCommentWindow();
            } else {
                switch (listType) {
                    case COMMENT_LIST:
                        new DataRequester().requestCommentList(activity, isRefresh, bookId, start, this);
                        break;
                    case THOUGHT_LIST:
                        new DataRequester().requestDigestList(activity, isRefresh, bookId, start, this);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 根据已加载的章节刷新列表
    final void updateDirectoryWindow() {
        try {
            if (chapterSlots != null) {
                try {
                    // Walks down while the previous slot is loaded; the read at slot -1 throws and
                    // is caught, leaving 0.
                    for (firstLoadedChapter = chapterStart; firstLoadedChapter >= 0; firstLoadedChapter--) {
                        if (chapterSlots.get(firstLoadedChapter - 1) == null) {
                            break;
                        }
                    }
                } catch (IndexOutOfBoundsException e) {

                }
                int index = chapterStart;
                // Walks up while slots are loaded; the result is the last index of the run
                // starting at chapterStart.
                while (index < chapterTotal) {
                    try {
                        if (chapterSlots.get(index) != null) {
                            lastLoadedChapter = index;
                            index++;
                            continue;
                        }
                        lastLoadedChapter = index - 1;
                    } catch (IndexOutOfBoundsException e) {
                        index--;
                        lastLoadedChapter = index;
                    }
                    break;
                }

                // The footer follows display order: in normal order it goes once the last chapter
                // is loaded, in reversed order once the first chapter is loaded.
                if (lastLoadedChapter >= chapterTotal - 1 && !reversedOrder
                        || firstLoadedChapter <= 0 && reversedOrder) {
                    listView.removeFooterView(footerLayout); // Chapter页尾布局
                } else {
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(footerLayout); // Chapter页尾布局
                    }
                }

                directoryChapters = null;
                directoryChapters = new ArrayList<Chapter>();
                // Reversed order copies the run from its highest slot down, so the newest chapter
                // is the top row.
                if (!reversedOrder) {
                    for (int j = firstLoadedChapter; j <= lastLoadedChapter; j++) {
                        Chapter chapter = (Chapter) chapterSlots.get(j);
                        if (chapter != null) {
                            directoryChapters.add(chapter);
                        }
                    }
                } else {
                    for (int j = lastLoadedChapter; j >= firstLoadedChapter; j--) {
                        Chapter chapter = (Chapter) chapterSlots.get(j);
                        if (chapter != null) {
                            directoryChapters.add(chapter);
                        }
                    }
                }

                // The top row's chapter number decides the header: reversed order hides it when
                // that is the last chapter, normal order when it is chapter 1. An empty run makes
                // this read throw, caught below, so no redraw happens.
                int seqNumber = ((Chapter) directoryChapters.get(0)).getNumber();
                if (reversedOrder) {
                    if (seqNumber == chapterTotal) {
                        headerMoreView.setVisibility(View.GONE);
                    } else {
                        headerMoreView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (seqNumber == 1) {
                        headerMoreView.setVisibility(View.GONE);
                    } else {
                        headerMoreView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Reversed: with 120 chapters, start 70 and run 70 to 119, 119 - 70 - 50 + 2 gives 1,
            // the first data row. Normal: chapterStart 6 with a run from 6 gives 1; pendingOffset
            // is taken into account here and then cleared.
            if (reversedOrder) {
                updateList(lastLoadedChapter - chapterStart - LOAD_SIZE + 2 + pendingOffset);
                pendingOffset = 0;
            } else {
                updateList(chapterStart - firstLoadedChapter + 1 - pendingOffset);
                pendingOffset = 0;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    private int lastDirectoryFirstVisibleUnused;
    /**
     * Set when a page load starts and consumed by the next updateList for the same list kind.
     */
    boolean pendingDirectoryBottom;
    boolean pendingDirectoryTop;
    boolean pendingCommentTop;
    boolean pendingCommentBottom;

    /**
     * 加载上一页/下一页
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int newState) {
        // Only the idle state does anything: it reads the edge recorded by onScroll to decide
        // between a header load and a footer load.
        scrollState = newState;
        if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (scrollTop == scrollEdge) {
                if (headerMoreView.getVisibility() == View.VISIBLE) {
                    // A header load must rebuild the adapter and jump, so the footer-load flag is
                    // cleared.
                    loadingMore = false;
                    if (headerMoreProgress.getVisibility() == View.INVISIBLE) {
                        if (CHAPTER_LIST == listType) {
                            // In reversed order the top holds higher chapter numbers, so the page
                            // after the run is loaded: a run of 30 to 79 gives chapterStart 80.
                            if (reversedOrder) {
                                if (lastLoadedChapter < chapterTotal - 1) {
                                    EventLogger.INSTANCE.logEvent("[DIRECTORY-MORE]", false);
                                    headerMoreText.setText("获取数据中...");
                                    headerMoreProgress.setVisibility(View.VISIBLE);
                                    pendingDirectoryTop = true;
                                    chapterStart = lastLoadedChapter + 1; // 最尾端数据
                                    requestChapters(chapterStart, false);
                                } else {
                                    AppUtil.showToast("没有数据了", false);
                                }
                            } else {
                                // In normal order the page ending at the run's first slot is
                                // loaded. With old chapterStart 6 and a run from 6, pendingOffset
                                // becomes 43 and chapterStart 0; the redraw gives 0 - 0 + 1 - 43 =
                                // -42, then updateList adds 49, landing on position 7, chapter 7,
                                // the former top row.
                                if (firstLoadedChapter > 0) {
                                    EventLogger.INSTANCE.logEvent("[DIRECTORY-MORE]", false);
                                    headerMoreText.setText("获取数据中...");
                                    headerMoreProgress.setVisibility(View.VISIBLE);
                                    pendingDirectoryTop = true;
                                    if ((chapterStart - LOAD_SIZE) >= 0) {
                                        pendingOffset = 0;
                                    } else {
                                        pendingOffset = LOAD_SIZE - chapterStart - 1;
                                    }
                                    // A run starting at 100 gives chapterStart 51; a run starting
                                    // at 50 or below gives 0.
                                    chapterStart = firstLoadedChapter - LOAD_SIZE > 0 ? firstLoadedChapter
                                            - LOAD_SIZE + 1 : 0;
                                    requestChapters(chapterStart, false);
                                } else {
                                    AppUtil.showToast("没有数据了", false);
                                }
                            }
                        } else {
                            // Comments page upward the same way, using commentStart and
                            // firstLoadedComment.
                            if (firstLoadedComment > 0) {
                                EventLogger.INSTANCE.logEvent("[COMMENTS-MORE]", false);
                                headerMoreText.setText("获取数据中...");
                                headerMoreProgress.setVisibility(View.VISIBLE);
                                pendingCommentTop = true;
                                if ((commentStart - LOAD_SIZE) >= 0) {
                                    pendingOffset = 0;
                                } else {
                                    pendingOffset = LOAD_SIZE - commentStart - 1;
                                }
                                commentStart = firstLoadedComment - LOAD_SIZE > 0 ? firstLoadedComment
                                        - LOAD_SIZE + 1 : 0;
                                requestComments(commentStart, false);
                            } else {
                                AppUtil.showToast("没有数据了", false);
                            }
                        }
                    }
                }
            } else if (scrollBottom == scrollEdge) {
                // A bottom load only starts while the footer is attached, which means rows remain
                // after the run.
                try {
                    if (listView.getFooterViewsCount() != 0) {
                        // Set before the request, so a redraw from already loaded slots also keeps
                        // the adapter and scroll.
                        loadingMore = true;
                        if (footerMoreProgress.getVisibility() == View.INVISIBLE) {
                            footerMoreText.setText("获取数据中...");
                            footerMoreProgress.setVisibility(View.VISIBLE);
                            if (CHAPTER_LIST == listType) {
                                if (reversedOrder) {
                                    // In reversed order the bottom holds lower numbers, so the
                                    // page before the run is loaded: a run starting at 70 gives
                                    // chapterStart 20, covering slots 20 to 69.
                                    chapterStart = firstLoadedChapter - LOAD_SIZE > 0 ? firstLoadedChapter - LOAD_SIZE + 1 - 1 : 0;
                                } else {
                                    chapterStart = lastLoadedChapter + 1;
                                }
                                requestChapters(chapterStart, false);
                                // The flag is set after the request call, so it is only seen by
                                // updates that happen later, such as the network callback.
                                pendingDirectoryBottom = true;
                            } else {
                                commentStart = lastLoadedComment + 1;
                                requestComments(commentStart, false);
                                pendingCommentBottom = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The edge is cleared after every idle, so a stale edge cannot start another load
            // without a new scroll.
            scrollEdge = 0;
        }
    }

    /**
     * 滚动状态
     */
    int scrollState;

    /**
     * 记录可见条目数并判断是否滚动到顶部或底部
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Stores the visible row count for the active list kind, then records which end the list
        // touches.
        switch (listType) {
            case CHAPTER_LIST:
                directoryVisibleCount = visibleItemCount;
                break;
            case COMMENT_LIST:
            case THOUGHT_LIST:
                commentVisibleCount = visibleItemCount;
                break;
            default:
                break;
        }


        // The bottom is tested first, so a list that fits on one screen counts as at the bottom: 5
        // rows, first visible 0 and 5 visible gives the bottom edge. The counts include the header
        // and footer rows.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            scrollEdge = scrollBottom;
        } else if (firstVisibleItem == 0 && totalItemCount > 0) {
            scrollEdge = scrollTop;
        } else {
            scrollEdge = 0;
        }
    }

    /**
     * Reads the bookmarks for this book from local storage on the calling thread, shows the count
     * and redraws from position 0.
     */
    final void loadBookmarks() {
        // 加载列表
        BookmarkStore bookmarkStore = new BookmarkStore();
        bookmarks = bookmarkStore.getBookmarks(bookId);
        if (bookmarks.size() == 0) {
            bookmarkNum = 0;
            countView.setText(activity.getString(R.string.menu_book_bookmark)
                    + activity.getString(R.string.mylist_activity_share) + "0"
                    + activity.getString(R.string.mylist_activity_bookmark));
        } else {
            // The label uses the same wording whether the count is zero or not; only the number
            // changes.
            bookmarkNum = Integer.valueOf(bookmarks.size());
            countView.setText(activity.getString(R.string.menu_book_bookmark)
                    + activity.getString(R.string.mylist_activity_share) + bookmarkNum
                    + activity.getString(R.string.mylist_activity_bookmark));

        }
        updateList(0);
    }

    /***
     * 关闭窗口
     */

    final void dismissDialog() {
        // Clearing the reference after dismissing makes later calls no-ops.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /***
     * 重新刷新评论列表
     */
    public final void reloadComments() {
        // Clearing the slot list makes the next response allocate slots again with the server's
        // current total.
        comments = null;
        commentStart = 0;
        requestComments(commentStart, true);
    }


    /**
     * Opens the tapped chapter or bookmark in the reader and closes the popup; taps in the comment
     * lists do nothing here. The header row is position 0, so data rows are read at position - 1.
     */
    @Override
    public final void onItemClick(AdapterView parent,
                                  View view,
                                  int position,
                                  long id) {
        try {


            switch (listType) {
                case CHAPTER_LIST:
                    EventLogger.INSTANCE.logEvent("[DIRECTORY-READ]", false);
                    // Opens the chapter by its own number with offset 0.
                    Chapter chapter = (Chapter) directoryChapters.get(position - 1);
                    SettingsDialogs.openBookActivity(activity, bookId, chapter.getNumber(), chapter.getChapterName(), "", 0, -1,
                            false);

                    dismissDialog();

                    break;

                case BOOKMARK_LIST:
                    EventLogger.INSTANCE.logEvent("[BOOKMARKS-READ]", false);
                    // A bookmark opens its chapter at the stored offset.
                    Bookmark bookmark = (Bookmark) bookmarks.get(position - 1);
                    SettingsDialogs.openBookActivity(activity, bookId, bookmark.getChapterId(), bookmark.getChapterName(), "",
                            bookmark.getOffset(), -1, false);
                    dismissDialog();

                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
