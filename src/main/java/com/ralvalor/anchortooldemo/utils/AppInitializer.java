/*
 * Holds a mutable static version string, "v1.0" by default.
 */
package com.ralvalor.anchortooldemo.utils;

/**
 * 应用版本信息：主界面底部显示的版本号。
 */
public class AppInitializer {

    public static String codeVersion = "v1.0";
}
