package com.tallatix.android.view.reader;
public class BookManager { public com.tallatix.android.model.Book getBook(){return null;} }
