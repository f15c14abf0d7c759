/*
 * Compares two date keys by parsing both with one shared formatter and comparing the resulting
 * Date values.
 */
package com.ralvalor.anchortooldemo.activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders the date keys ("yyyy-MM-dd") of a letter page, oldest first.
 */
class DateOrderComparator implements Comparator<String> {
    private final LetterActivity activity;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    DateOrderComparator(LetterActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(String left, String right) {
        try {
            // Both keys must parse for this path, and the earlier date sorts first.
            return format.parse(left).compareTo(format.parse(right));
        } catch (ParseException e) {
            // If either key fails to parse, plain string order is used, so the comparison never
            // throws ParseException.
            return left.compareTo(right);
        }
    }
}
