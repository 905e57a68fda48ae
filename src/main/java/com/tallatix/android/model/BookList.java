/*
 * Groups a bookshelf restore answer: the ApiResult header plus four lists of favourites, shelf
 * books, folders and bookmarks. Each list starts as an empty ArrayList, so a getter returns an
 * empty list rather than null until a setter replaces it.
 */
package com.tallatix.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The books, folders and bookmarks of a bookshelf restore.
 */
public class BookList {

    private ApiResult result;
    private List<BookSummary> favoriteBooks = new ArrayList<BookSummary>();
    private List<BookDetail> shelfBooks = new ArrayList<BookDetail>();
    private List<FavoriteFolder> folders = new ArrayList<FavoriteFolder>();
    private List<Bookmark> bookmarks = new ArrayList<Bookmark>();

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public List<BookSummary> getFavoriteBooks() {
        return favoriteBooks;
    }

    /**
     * Each setter keeps the caller's list object itself, not a copy, so later changes to that list
     * through either reference are seen by both.
     */
    public void setFavoriteBooks(List<BookSummary> favoriteBooks) {
        this.favoriteBooks = favoriteBooks;
    }

    public List<BookDetail> getShelfBooks() {
        return shelfBooks;
    }

    public void setShelfBooks(List<BookDetail> shelfBooks) {
        this.shelfBooks = shelfBooks;
    }

    public List<FavoriteFolder> getFolders() {
        return folders;
    }

    public void setFolders(List<FavoriteFolder> folders) {
        this.folders = folders;
    }

    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
    }

}
