/*
 * Holds the reference design resolution that Axis scales layout values against.
 */
package com.pritezo.wangluoyouhua.util;

public class AppConfig {
    public static int width = 1920;// 标准宽度
    public static int height = 1080;// 标准高度
}
