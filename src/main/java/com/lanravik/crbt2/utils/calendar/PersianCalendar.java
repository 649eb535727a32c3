/*
 * Converts Gregorian dates to Persian ones arithmetically, answers month lengths, and holds a
 * result as an immutable year, month and day; today() runs the device's current date through
 * fromGregorian.
 */
package com.lanravik.crbt2.utils.calendar;

import java.util.Calendar;

/**
 * A day of the Persian (Jalali) calendar: year, month 1-12 and day.
 */
public class PersianCalendar {
    private final int persianYear;
    private final int persianMonth;
    private final int persianDay;

    public PersianCalendar(int persianYear, int persianMonth, int persianDay) {
        this.persianYear = persianYear;
        this.persianMonth = persianMonth;
        this.persianDay = persianDay;
    }

    /** The Persian day of a Gregorian date (month 1-12). */
    public static PersianCalendar fromGregorian(int year, int month, int day) {
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        // From March on, the date's own leap day has already passed, so the leap counts below use
        // year + 1.
        int leapYear = month > 2 ? year + 1 : year;
        int days = 355666 + 365 * year + (leapYear + 3) / 4 - (leapYear + 99) / 100 + (leapYear + 399) / 400
                + day + daysBeforeMonth[month - 1];
        // 12053 days make 33 years (33 * 365 + 8) and 1461 days make 4 years (4 * 365 + 1); taking
        // these off leaves the day within a 4-year block. For example, 2020/3/20 gives days =
        // 1093536; 90 cycles give 1375 with 8766 left, and 6 blocks give 1399 with 0 left, which
        // yields month 1, day 1.
        int persianYear = -1595 + 33 * (days / 12053);
        days %= 12053;
        persianYear += 4 * (days / 1461);
        days %= 1461;
        // The first year of a block has 366 days, so past day 365 that extra day is taken off
        // before splitting the rest into years.
        if (days > 365) {
            persianYear += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        if (days < 186)
            return new PersianCalendar(persianYear, 1 + days / 31, 1 + days % 31);
        return new PersianCalendar(persianYear, 7 + (days - 186) / 30, 1 + (days - 186) % 30);
    }

    public static PersianCalendar today() {
        Calendar now = Calendar.getInstance();
        return fromGregorian(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    /** Months 1-6 have 31 days, 7-11 have 30, and the last has 30 in a leap year, else 29. */
    public static int daysInMonth(int year, int month) {
        if (month <= 6)
            return 31;
        if (month <= 11)
            return 30;
        // For example, 1399 % 33 = 13, which is in the list, so month 12 of 1399 has 30 days.
        int cycleYear = year % 33;
        boolean leap = cycleYear == 1 || cycleYear == 5 || cycleYear == 9 || cycleYear == 13
                || cycleYear == 17 || cycleYear == 22 || cycleYear == 26 || cycleYear == 30;
        return leap ? 30 : 29;
    }

    public int getPersianYear() {
        return persianYear;
    }

    public int getPersianMonth() {
        return persianMonth;
    }

    public int getPersianDay() {
        return persianDay;
    }
}
