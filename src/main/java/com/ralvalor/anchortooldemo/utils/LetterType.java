/*
 * Pairs each mailbox with a string tag and an integer code, and getByType looks a mailbox up from
 * its tag.
 */
package com.ralvalor.anchortooldemo.utils;

/**
 * 站内信信箱类型：收件箱 / 发件箱。type 是标签页标记和传给阅读页的 "letter_type"，rf 是删除接口的信箱参数。
 */
public enum LetterType {
    INBOX("inbox", 1), OUTBOX("outbox", 2);

    private final String type;
    private final int rf;

    LetterType(String type, int rf) {
        this.type = type;
        this.rf = rf;
    }

    public String getType() {
        return type;
    }

    public int getRf() {
        return rf;
    }

    /** 按标记取信箱类型，未知标记返回 null。 */
    public static LetterType getByType(String type) {
        // Scans both values; a null argument returns null because equals is called on the
        // constant's tag, not on the argument.
        for (LetterType letterType : values()) {
            if (letterType.type.equals(type)) {
                return letterType;
            }
        }
        return null;
    }
}
