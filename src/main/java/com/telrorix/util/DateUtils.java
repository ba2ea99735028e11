package com.telrorix.util;

import android.content.Context;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Milliseconds since the epoch of an ISO 8601 date with its offset, for example
     * "2024-05-01T10:00:30.500Z" or "2024-05-01T12:00:30+02:00"; -1 when it is null or not such a
     * date.
     */
    public static long parseTimestamp(Context context, String iso8601) {
        if (iso8601 == null) {
            return -1;
        }
        try {
            // A local date-time without an offset or Z does not parse, so it also gives -1.
            return OffsetDateTime.parse(iso8601).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }
}
