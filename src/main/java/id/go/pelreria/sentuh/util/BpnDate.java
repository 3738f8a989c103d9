/*
 * Parses service timestamps with milliseconds and a numeric offset, then renders them as a fixed
 * date pattern, a rounded time-ago label or a time-remaining label from string resources. Every
 * public method goes through parse, so null or unparseable input yields null rather than an
 * exception. Each instance owns two SimpleDateFormat objects, which are not thread-safe, so an
 * instance must not be shared across threads without locking.
 */
package id.go.pelreria.sentuh.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import id.go.pelreria.sentuh.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BpnDate {

    private static final Logger logger = LoggerFactory.getLogger(BpnDate.class);

    private SimpleDateFormat sourceDateFormat;
    private SimpleDateFormat destDateFormat;

    /**
     * These millisecond constants are used only by computeRemainingTime; getReadableDate uses
     * chained divisions instead.
     */
    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;


    public BpnDate() {
        sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        destDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    }

    /**
     * The output format uses the Indonesian locale, so month and day names come out in Indonesian.
     * The no-argument constructor uses the device default locale.
     */
    public BpnDate(String destFormat) {
        sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        destDateFormat = new SimpleDateFormat(destFormat, new Locale("in", "ID"));
    }

    @Nullable
    public Date parse(String dateString) {
        if (dateString == null) {
            return null;
        }
        Date date = null;
        try {
            // A literal Z is rewritten to +0000 because the Z pattern letter accepts only numeric
            // offsets. Only the first Z in the string is replaced.
            String dateFixed = dateString.replaceFirst("Z", "+0000");
            date = sourceDateFormat.parse(dateFixed);
        } catch (ParseException e) {
            logger.debug("Failed to parse date", e);
        }
        return date;
    }

    @Nullable
    public String convertDateStringFormat(String dateString) {
        Date parsedDate = parse(dateString);
        String result = null;
        if (parsedDate != null) {
            result = destDateFormat.format(parsedDate);
        }
        return result;
    }

    @Nullable
    public String differenceDateFormat(Context context, String dateString) {
        Date dateParsed = parse(dateString);
        String result = null;
        Date now = new Date();
        if (dateParsed != null) {
            result = getReadableDate(context, dateParsed, now);
        }
        return result;
    }

    @NonNull
    private String getReadableDate(Context context, Date dateParsed, Date now) {
        // Each unit is rounded from the previous rounded unit, with a month counted as four weeks
        // and a year as twelve months. For 45 minutes, 2700 s gives 45 min, then round(0.75)=1
        // hour, then round(1/24)=0 days, so the hour label with 1 is chosen. A future date gives a
        // negative difference that never passes a > 0 test, so it falls through to just-now.
        long diffMS = now.getTime() - dateParsed.getTime();
        long diffInSecond = roundDiv(diffMS, 1000);

        long diffInMinute = roundDiv(diffInSecond, 60);
        long diffInHour = roundDiv(diffInMinute, 60);
        long diffInDay = roundDiv(diffInHour, 24);
        long diffInWeek = roundDiv(diffInDay, 7);
        long diffInMonth = roundDiv(diffInWeek, 4);
        long diffInYear = roundDiv(diffInMonth, 12);

        if (diffInYear > 0) {
            return context.getString(R.string.lbl_readable_year, diffInYear);
        } else if (diffInMonth > 0) {
            return context.getString(R.string.lbl_readable_month, diffInMonth);
        } else if (diffInWeek > 0) {
            return context.getString(R.string.lbl_readable_week, diffInWeek);
        } else if (diffInDay > 0) {
            return context.getString(R.string.lbl_readable_day, diffInDay);
        } else if (diffInHour > 0) {
            return context.getString(R.string.lbl_readable_hour, diffInHour);
        } else if (diffInMinute > 0) {
            return context.getString(R.string.lbl_readable_minute, diffInMinute);
        } else if (diffInSecond > 0) {
            return context.getString(R.string.lbl_readable_second, diffInSecond);
        } else {
            return context.getString(R.string.lbl_readable_just_now);
        }
    }

    private long roundDiv(long dividend, long divisor) {
        return Math.round((double) dividend / divisor);
    }

    @Nullable
    public String computeRemainingTime(@NonNull Context context, @Nullable String dateStr) {
        if (dateStr == null) {
            return null;
        }
        Date date = parse(dateStr);
        if (date == null) {
            return null;
        }
        // Here every unit is rounded straight from the raw difference. 36 hours gives round(1.5)=2
        // days, and 11 hours gives 0 days and 11 hours. 20 seconds rounds to 0 minutes, so
        // anything under 30 seconds, or already past, reports expired.
        long diff = date.getTime() - System.currentTimeMillis();
        long remainingDay = roundDiv(diff, ONE_DAY);
        long remainingHour = roundDiv(diff, ONE_HOUR);
        long remainingMinute = roundDiv(diff, ONE_MINUTE);

        if (remainingDay > 0) {
            return context.getString(R.string.lbl_remaining_day, remainingDay);
        } else if (remainingHour > 0) {
            return context.getString(R.string.lbl_remaining_hour, remainingHour);
        } else if (remainingMinute > 0) {
            return context.getString(R.string.lbl_remaining_minute, remainingMinute);
        } else {
            return context.getString(R.string.lbl_remaining_expires);
        }
    }
}
