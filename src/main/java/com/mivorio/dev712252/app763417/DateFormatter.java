package com.mivorio.dev712252.app763417;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the feed tables. Stored dates (last_update, normalized pubdate) use
 * {@link #STORAGE_FORMAT} in local time, so plain string comparison orders them.
 * SimpleDateFormat is not thread-safe, so every call makes its own instances.
 */
public final class DateFormatter {
    static final String STORAGE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Accepted by parseDate, tried in order; RFC 822 dates have their day name removed first. */
    private static final String[] PARSE_FORMATS = {
            STORAGE_FORMAT,
            "dd MMM yyyy HH:mm:ss Z",
            "dd MMM yyyy HH:mm Z",
            "dd MMM yyyy HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd",
    };

    private DateFormatter() {}

    /** Now, as "yyyy-MM-dd HH:mm:ss" in local time. */
    public static String getCurrentDateString() {
        return formatStorage(new Date());
    }

    static String formatStorage(Date date) {
        return new SimpleDateFormat(STORAGE_FORMAT, Locale.US).format(date);
    }

    /**
     * Reads the storage format, RFC 822 ("Tue, 02 Aug 2026 10:15:00 +0000", zone as +hhmm or a
     * name like GMT) and ISO 8601 ("2026-08-02T10:15:00Z", "+02:00"). Null when unreadable.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        // Drop an RFC 822 day name ("Tue, "); the date itself decides the day.
        int comma = s.indexOf(',');
        if (comma > 0 && comma <= 9 && s.substring(0, comma).trim().matches("[A-Za-z]+")) {
            s = s.substring(comma + 1).trim();
        }
        if (s.isEmpty()) {
            return null;
        }

        for (String pattern : PARSE_FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(s, position);
            // The whole text must be consumed, not just a prefix of it.
            if (date != null && position.getIndex() == s.length()) {
                return date;
            }
        }
        return null;
    }

    /**
     * Time only ("10:15 AM") when date falls on the same calendar day as today, else the date
     * ("Aug 2, 2026").
     */
    public static String formatDate(Date date, Date today) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar now = Calendar.getInstance();
        now.setTime(today);

        boolean sameDay = day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);

        String pattern = sameDay ? "h:mm a" : "MMM d, yyyy";
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
