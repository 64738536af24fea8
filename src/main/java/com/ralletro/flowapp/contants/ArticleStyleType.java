/*
 * Defines integer codes for article layout styles: text layouts use 100 to 105, video is 200, ads
 * are 10000, and -1 marks an unknown style.
 */
package com.ralletro.flowapp.contants;

public class ArticleStyleType {

    public static final int UNKNOWN = -1;

    public static final int TEXT = 100;

    public static final int TEXT_RIGHT_IMG = 101;

    public static final int TEXT_LEFT_IMG = 102;

    public static final int TEXT_THREE_IMG = 103;

    public static final int TEXT_BIG_IMG = 104;

    public static final int TEXT_VIDEO = 105;

    public static final int AD = 10000;

    public static final int VIDEO = 200;

}
