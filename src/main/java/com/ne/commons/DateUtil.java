package com.ne.commons;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.quartz.CronExpression;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DateUtil {

    private static final Logger _log = LoggerFactory.getLogger(DateUtil.class);

    private DateUtil() {
    }

    public static Date now() {
        return new Date();
    }

    public static Date date(long millis) {
        return new Date(millis);
    }

    public static String format(String format, long millis) {
        return new SimpleDateFormat(format).format(date(millis));
    }

    /**
     * Accepts epoch millis given as digits, or else a date in SimpleDateFormat's default pattern;
     * input that fits neither throws a RuntimeException.
     */
    public static String format(String format, String date) {
        Date d;
        try {
            d = date(Long.parseLong(date));
        } catch (NumberFormatException e) {
            try {
                d = new SimpleDateFormat().parse(date);
            }
            catch (ParseException e1) {
                throw new RuntimeException(e1);
            }
        }

        return new SimpleDateFormat(format).format(d);
    }

    public static boolean between(Date start, Date end) {
        return between(start, now(), end);
    }

    public static boolean between(Date start, Date date, Date end) {
        // Both ends are exclusive: a date equal to start or end counts as outside.
        return date.after(start) && date.before(end);
    }

    public static boolean cronBetween(String start, String end) {
        return cronBetween(start, now(), end);
    }

    /**
     * True while inside a window that opens at start and closes at end. If the next start comes
     * after the next end, the window is open now, so the previous start is used. Example: start
     * daily at 20:00, end daily at 22:00, now 21:00. The next start is tomorrow at 20:00, which is
     * after today's 22:00, so today's 20:00 is taken.
     */
    public static boolean cronBetween(String start, Date date, String end) {
        Date s = cronAfter(start);
        Date e = cronAfter(end);
        if (s.after(e)) {
            s = cronBefore(start);
        }
        return between(s, date, e);
    }

    public static boolean cronBetween(CronExpr start, CronExpr end) {
        return cronBetween(start, now(), end);
    }

    public static boolean cronBetween(CronExpr start, Date date, CronExpr end) {
        Date s = cronAfter(start);
        Date e = cronAfter(end);
        if (s.after(e)) {
            s = cronBefore(start);
        }
        return between(s, date, e);
    }

    /**
     * Returns null when the expression fails to parse.
     */
    public static Date cronAfter(String expr) {
        try {
            return cronAfter(new CronExpr(expr));
        } catch (Exception e) {

            _log.warn("Unable to parse cron expression", e);
            return null;
        }
    }

    public static Date cronBefore(String expr) {
        try {
            return cronBefore(new CronExpr(expr));
        } catch (Exception e) {
            _log.warn("Unable to parse cron expression", e);
            return null;
        }
    }

    public static Date cronAfter(CronExpr expr) {
        return expr.getTimeAfter(now());

    }

    public static Date cronBefore(CronExpr expr) {
        return expr.getTimeBefore(now());
    }

    public static long cronAfterMillis(String expr) {
        return cronAfter(expr).getTime();
    }

    public static long cronBeforeMillis(String expr) {
        return cronBefore(expr).getTime();
    }

    public static class CronExpr extends CronExpression {

        private static final long serialVersionUID = 3896451800902577920L;

        public CronExpr(String cronExpression) throws ParseException {
            super(cronExpression);
        }

        /**
         * Returns the last fire time before the next fire time after targetDate. It steps back one
         * second, then one unit picked by the first "*" field (a year when that unit holds no earlier
         * fire), and walks forward from there.
         * Example "0 0 * * * ?": the next fire is 10:00, which backs up to 08:59:59. The first
         * fire after that is 09:00, whose successor is 10:00, so 09:00 is returned.
         */
        @SuppressWarnings("deprecation")
        public Date getTimeBefore(Date targetDate)  {

            Calendar cl = Calendar.getInstance(getTimeZone());
            // find the earliest firing time from the startTime
            Date nextFireTime = this.getTimeAfter(targetDate);

            // back up a second from this earliest firing time
            cl.setTime(nextFireTime);
            cl.add(Calendar.SECOND, -1);

            // find the next firing time from the 'early' date/time
            String[] expression = this.getCronExpression().split(" ");

            // figure out the increment to next run
            int increment = this.findIncrement(expression);
		/*
		 * increment is the index of the first "*" field of the expression,
		 * or 6 when there is none; it picks the unit to step back by.
		 */
            switch (increment) {
                case -1:
                    break;
                case 0:
                    cl.add(Calendar.SECOND, -1);
                    break;
                case 1:
                    cl.add(Calendar.MINUTE, -1);
                    break;
                case 2:
                    cl.add(Calendar.HOUR_OF_DAY, -1);
                    break;
                case 3:
                    cl.add(Calendar.DAY_OF_YEAR, -1);
                    break;
                case 5:
                    cl.add(Calendar.DAY_OF_YEAR, -1);
                    break;
                case 4:
                    cl.add(Calendar.MONTH, -1);
                    break;
                default:
                    cl.add(Calendar.YEAR, -1);
                    break;
            }
            Date output = this.getTimeAfter(cl.getTime());
            // one unit is too short when a later field is fixed, e.g. "0 * 12 * * ?": go back a year
            if (!output.before(nextFireTime)) {
                cl.add(Calendar.YEAR, -1);
                output = this.getTimeAfter(cl.getTime());
            }

            // step forward until the following fire time is the next one
            boolean searching = true;
            while (searching) {
                Date tmp = this.getTimeAfter(output);
                if (tmp.equals(nextFireTime)) {
                    searching = false;
                } else {
                    output = this.getTimeAfter(output);
                }
            }

            return output;
        }

        public Date getPrevFireTime(Date targetDate) {
            return getTimeBefore(targetDate);
        }


        /**
         * Fields are split on single spaces. A result of 6 means there is no "*" field, which
         * gives a one-year step back.
         */
        private int findIncrement(String[] expression)  {
            for (int i = 0; i < expression.length; i++) {
                if (expression[i].equals("*")) {
                    return i;
                }
            }
            return 6;
        }

    }

}
