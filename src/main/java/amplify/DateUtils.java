/*
 * Converts timestamp strings in the yyyy-MM-dd'T'HH:mm:ss.SSSZ shape into display or other ISO
 * forms, using shared SimpleDateFormat patterns plus java.time formatters. The string methods
 * parse with isoOffsetFormat and, on failure, return the input unchanged instead of throwing;
 * parseInstant returns null instead.
 */
package amplify;

import app.traced.logging.ErrorLogger;

import app.traced.apk.RiskStateHelper;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

public abstract class DateUtils {
    public static final SimpleDateFormat isoOffsetFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * X prints the offset hours, or Z for offset zero, and the quoted 000 and :00 are literals.
     * The milliseconds thus get six digits, and the offset reads like +05:00, or Z:00 for zero.
     */
    public static final SimpleDateFormat isoUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'X':00'");
    /**
     * Only this display pattern fixes a locale; the other shared patterns use the default locale
     * and time zone.
     */
    public static final SimpleDateFormat ukDateTimeFormat = new SimpleDateFormat("d MMM yyyy, h:mm:ss a", Locale.UK);
    public static final SimpleDateFormat dayOfWeekTimeFormat = new SimpleDateFormat("E HH:mm:ss");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("dd");
    public static final SimpleDateFormat shortDayFormat = new SimpleDateFormat("EEE");

    public static String nowIsoString() {
        // The formatter is set to UTC, so the Z field always prints +0000.
        return ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withZone(ZoneOffset.UTC));
    }

    
    public static String formatEpochMillis(long timestamp) {
        // Gives the same shape as nowIsoString for a given epoch-millisecond value; e.g. 0 prints
        // the epoch start with offset +0000.
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneOffset.UTC)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .withZone(ZoneOffset.UTC));
    }

    
    public static String toUkDate(String dateTimeStr) {
        try {
            // Strings that don't match isoOffsetFormat throw, and the catch logs the error and
            // returns the input unchanged; toTimeOnly below follows the same path.
            Date date = isoOffsetFormat.parse(dateTimeStr);
            return ukDateTimeFormat.format(date);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return dateTimeStr;
        }
    }

    
    public static String toTimeOnly(String dateTimeStr) {
        try {
            Date date = isoOffsetFormat.parse(dateTimeStr);
            return timeFormat.format(date);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return dateTimeStr;
        }
    }

    /**
     * Reformats an ISO timestamp with the {@link #isoUtcFormat} pattern, writing "Z" as "+00".
     * Returns the original string if parsing fails, or null for null input.
     */
    public static String toUtcOffsetString(String dateTimeStr) {
        if (dateTimeStr == null) return null;
        try {
            Date date = isoOffsetFormat.parse(dateTimeStr);
            if (date != null) {
                date.toString();
                isoUtcFormat.format(date);
                // Only the letter Z is replaced, so a zero offset's Z:00 becomes +00:00, while a
                // non-zero offset such as +05:00 is kept.
                return isoUtcFormat.format(date).replace("Z", "+00");
            }
        } catch (Exception ignored) {
        }
        return dateTimeStr;
    }

    /**
     * Parses an ISO-8601 date-time string into an {@link Instant}.
     * Returns {@code null} if parsing fails or input is null.
     */
    public static Instant parseInstant(String dateTimeStr) {
        if (dateTimeStr == null) return null;
        try {
             // Strings that Instant.parse rejects are logged, printed and turned into null.
             Instant instant = Instant.parse(dateTimeStr);
            return (instant != null) ? instant : null;
        } catch (Exception e) {
            RiskStateHelper.getInstance().logException(e);
            e.printStackTrace();
            return null;
        }
    }

    public static String toLocalIsoString(String isoDate) {
        if (isoDate == null) return "";

        try {
            // A new formatter uses the default time zone and locale, so the parsed instant is
            // printed again in local time with the local offset.
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
            Date date = isoOffsetFormat.parse(isoDate);
            if (date == null) return isoDate;

            return outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            RiskStateHelper.getInstance().logException(e);
            return isoDate;
        }
    }

}
