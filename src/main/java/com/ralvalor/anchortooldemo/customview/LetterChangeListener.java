/*
 * A single callback that receives the newly touched letter as a string.
 */
package com.ralvalor.anchortooldemo.customview;

/**
 * SideBar 触摸到的字母变化时回调。
 */
public interface LetterChangeListener {
    void onLetterChanged(String letter);
}
