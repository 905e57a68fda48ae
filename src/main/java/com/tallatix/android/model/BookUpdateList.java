/*
 * Lists the books the server reports as having new chapters; books starts as an empty list, and
 * result has a setter but no getter here.
 */
package com.tallatix.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The books that have new chapters.
 */
public class BookUpdateList {

    private ApiResult result;
    private List<Book> books = new ArrayList<Book>();

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }

}
