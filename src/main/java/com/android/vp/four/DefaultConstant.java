/*
 * Holds two shared integer constants, a refresh time and an ad style value.
 */
package com.android.vp.four;

public class DefaultConstant {
    public static final int REFRESH_TIME = 1;

    public static final int AD_STYLE = 2;
}
