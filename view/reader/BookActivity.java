package com.tallatix.android.view.reader;
import com.tallatix.android.model.*;
public class BookActivity extends com.tallatix.android.view.BaseActivity {
    public OpenInfo getOpenInfo() { return null; }
    public BookManager getBookManager() { return null; }
    public void openChapter(boolean isPre, Book b, ChapterContent c) {}
    public void showMessageDialog(String s) {}
    public void onChapterLoaded(ChapterResponse response, String text, Book book, ChapterContent requested, boolean isPre) {}
    public void onChapterFailed(Exception error, Book book, ChapterContent requested, boolean isPre) {}
}
