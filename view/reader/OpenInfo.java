package com.tallatix.android.view.reader;
import com.tallatix.android.model.*;
public class OpenInfo {
public String getBookId(){return null;} public String getChapterId(){return null;} public int getChapterIndex(){return 0;}
public String getChapterName(){return null;} public int getReadPosition(){return 0;} public boolean isPreview(){return false;} public ChapterContent getPreviewData(){return null;}
}
