/*
 * Maps the two read states to the integer codes 0 and 1 that getType returns.
 */
package com.ralvalor.anchortooldemo.utils;

/**
 * 信件阅读状态，对应信件 JSON 的 "readtype"。
 */
public enum ReadState {
    UNREAD(0), READ(1);

    private final int type;

    ReadState(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
