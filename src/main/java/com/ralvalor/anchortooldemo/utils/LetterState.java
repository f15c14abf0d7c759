/*
 * Maps the two per-sender receive settings to the integer codes sent to the server: refuse is 1,
 * receive is 0.
 */
package com.ralvalor.anchortooldemo.utils;

/**
 * 对某个发信人的收信设置：拒收 / 接收，type 是 letterSetUrl 的 "type" 参数。
 */
public enum LetterState {
    REFUSE(1), RECEIVE(0);

    private final int type;

    LetterState(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
