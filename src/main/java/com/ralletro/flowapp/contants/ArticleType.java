/*
 * Defines the string keys that name article content kinds, from news and HTML to image, audio,
 * video and book.
 */
package com.ralletro.flowapp.contants;

public class ArticleType {

    public static final String NEWS = "news";

    public static final String HTML = "html";

    public static final String IMAGE = "image";

    public static final String AUDIO = "audio";

    public static final String VIDEO = "video";

    public static final String BOOK = "book";
}
