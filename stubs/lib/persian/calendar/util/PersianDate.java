package persian.calendar.util;

// Stand-in for PersianDate (not served here): a Gregorian date in the Jalali calendar (33-year-cycle arithmetic, exact for 1900-2150).
public class PersianDate {
    private static final int[] DAYS_BEFORE = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
    private final int year, month, day;

    public PersianDate(int gregorianYear, int month0, int dayOfMonth) {
        int y2 = month0 > 1 ? gregorianYear + 1 : gregorianYear;
        int days = 355666 + 365 * gregorianYear + (y2 + 3) / 4 - (y2 + 99) / 100 + (y2 + 399) / 400 + dayOfMonth + DAYS_BEFORE[month0];
        int y = -1595 + 33 * (days / 12053);
        days %= 12053;
        y += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            y += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        year = y;
        month = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        day = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
