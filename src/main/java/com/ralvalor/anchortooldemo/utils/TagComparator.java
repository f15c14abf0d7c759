/*
 * Orders label beans for a grouped list by subtitle first and title second, and puts the "#" group
 * behind every letter group.
 */
package com.ralvalor.anchortooldemo.utils;

import com.ralvalor.anchortooldemo.bean.LabelBean;

import java.util.Comparator;

/**
 * 按首字母分组排序：A-Z 在前，"#" 在最后，同组内按名称排序。
 */
public class TagComparator implements Comparator<LabelBean> {

    @Override
    public int compare(LabelBean o1, LabelBean o2) {
        boolean other1 = "#".equals(o1.getSubtitle());
        boolean other2 = "#".equals(o2.getSubtitle());
        // This decides only when exactly one side is "#": subtitles "#" and "B" give 1, so "#"
        // sorts last even though it comes before letters in character order.
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        // Subtitles and titles must be non-null here, or compareTo throws NullPointerException.
        int result = o1.getSubtitle().compareTo(o2.getSubtitle());
        if (result != 0) {
            return result;
        }
        return o1.getTitle().compareTo(o2.getTitle());
    }
}
