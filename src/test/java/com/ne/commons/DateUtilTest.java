/*
 * Checks DateUtil against fixed dates in the default time zone and against the current clock:
 * format accepts epoch millis as a number, as a numeric string or as a date string, between
 * excludes both ends, hourly cron lookups bracket now, and an unparsable cron gives null.
 */
package com.ne.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class DateUtilTest {

    @Test
    void formatTakesMillisOrADateString() {
        // Calendar months are zero-based, hence the MAY constant; the instant is local time in the
        // default zone.
        final long millis = new GregorianCalendar(2024, Calendar.MAY, 1, 12, 30).getTimeInMillis();
        assertEquals("2024-05-01 12:30", DateUtil.format("yyyy-MM-dd HH:mm", millis));
        assertEquals("2024-05-01 12:30", DateUtil.format("yyyy-MM-dd HH:mm", String.valueOf(millis)));
        // The instant has zero seconds and milliseconds, so a date string that drops them still
        // names the same minute.
        assertEquals("2024-05-01 12:30", DateUtil.format("yyyy-MM-dd HH:mm", new SimpleDateFormat().format(new Date(millis))));
        assertThrows(RuntimeException.class, () -> DateUtil.format("yyyy", "not a date"));
    }

    @Test
    void betweenExcludesBothEnds() {
        final Date start = new Date(1000);
        final Date end = new Date(3000);
        assertTrue(DateUtil.between(start, new Date(2000), end));
        assertFalse(DateUtil.between(start, start, end));
        assertFalse(DateUtil.between(start, end, end));
        assertTrue(DateUtil.between(start, new Date(Long.MAX_VALUE)));
    }

    @Test
    void cronBeforeAndAfterFrameNow() {
        final long now = System.currentTimeMillis();
        final Date before = DateUtil.cronBefore("0 0 * * * ?");
        final Date after = DateUtil.cronAfter("0 0 * * * ?");
        assertTrue(before.getTime() <= now && now < after.getTime());
        // Consecutive fires of an hourly expression are exactly 3,600,000 ms apart.
        assertEquals(3_600_000L, after.getTime() - before.getTime());
    }

    @Test
    void cronBeforeWorksWithEverySecondAndWithAFixedLaterField() {
        // At 15:00:30, an every-second expression matches that instant itself, and "0 * 12 * * ?",
        // which fires at second 0 of each minute in hour 12, last fired at 12:59:00. The timeout
        // stops a search that does not end.
        final Date at = new GregorianCalendar(2024, Calendar.MAY, 1, 15, 0, 30).getTime();
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertEquals(at, new DateUtil.CronExpr("* * * * * ?").getTimeBefore(at));
            assertEquals(new GregorianCalendar(2024, Calendar.MAY, 1, 12, 59).getTime(),
                    new DateUtil.CronExpr("0 * 12 * * ?").getTimeBefore(at));
        });
    }

    private static String daily(int hour) {
        // Wraps the hour into 0 to 23: daily(-1) gives "0 0 23 * * ?" and daily(24) gives "0 0 0 *
        // * ?".
        return "0 0 " + ((hour + 24) % 24) + " * * ?";
    }

    @Test
    void cronBetweenIsTrueOnlyInsideAnOpenWindow() {
        final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // A window that opened an hour ago and closes in an hour holds now; one that opens in an
        // hour does not.
        assertTrue(DateUtil.cronBetween(daily(hour - 1), daily(hour + 1)));
        assertFalse(DateUtil.cronBetween(daily(hour + 1), daily(hour + 2)));
    }

    @Test
    void anInvalidExpressionGivesNull() {
        assertNull(DateUtil.cronAfter("not a cron"));
        assertNull(DateUtil.cronBefore("not a cron"));
    }
}
