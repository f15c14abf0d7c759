package com.ralvalor.anchortooldemo.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Converts Chinese characters to pinyin without tone marks. The result array is a field
 * overwritten on every call.
 */
public class PinyinConverter {

    private String[] pinyinArray;
    private HanyuPinyinOutputFormat format = null;

    public PinyinConverter() {
        format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyinArray = null;
    }

    public String toPinyin(char c) {
        try {
            pinyinArray = PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }

        // Only the first reading of a character with several readings is used. pinyin4j answers
        // null or an empty array when it has no mapping for the character.
        return pinyinArray == null || pinyinArray.length == 0 ? null : pinyinArray[0];
    }

    public String toPinyin(String word) {
        StringBuilder pinyin = new StringBuilder();
        for (int i = 0; i < word.length(); ++i) {
            String py = toPinyin(word.charAt(i));
            // Unmapped characters such as Latin letters and digits are copied unchanged, e.g.
            // "ab中" gives "abzhong".
            if (py == null) {
                pinyin.append(word.charAt(i));
            } else {
                pinyin.append(py);
            }
        }
        return pinyin.toString();
    }
}
