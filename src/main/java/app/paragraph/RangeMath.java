package app.paragraph;

import java.time.LocalDate;

/**
 * Date arithmetic on the packed short date codes of time states and items: the year counted from
 * 2004 (so -64..63 covers 1940..2067) in the high bits, then four bits of month and five of day.
 * Codes keep the order of the dates. -32768 is "before entry into force"; 32765, 32766 and 32767
 * mark uncertain or open ends and are no dates.
 */
public final class RangeMath
{
    private static final int BASE_YEAR = 2004;

    private RangeMath()
    {
    }

    /** The code of the given day. */
    public static short toShortDate(int year, byte month, byte day)
    {
        return (short) (((year - BASE_YEAR) << 9) | ((month & 15) << 5) | (day & 31));
    }

    public static short encodeDate(int year, byte month, byte day)
    {
        return toShortDate(year, month, day);
    }

    public static short toDay(int year, byte month, byte day)
    {
        return toShortDate(year, month, day);
    }

    public static int year(short code)
    {
        return (code >> 9) + BASE_YEAR;
    }

    public static int month(short code)
    {
        return (code >> 5) & 15;
    }

    public static int day(short code)
    {
        return code & 31;
    }

    /** The code of the given date. */
    public static short of(LocalDate date)
    {
        return toShortDate(date.getYear(), (byte) date.getMonthValue(), (byte) date.getDayOfMonth());
    }

    /** Today's code. */
    public static short today()
    {
        return of(LocalDate.now());
    }

    public static short currentYear()
    {
        return today();
    }

    public static short currentValue()
    {
        return today();
    }

    public static short getCurrentSpan()
    {
        return today();
    }

    /**
     * Days since 1970-01-01. Day 0 of a month (the code one below its first day, the end of the
     * state before) is the last day of the month before; a month or day beyond the calendar is
     * clamped to the nearest real one.
     */
    public static long toDays(short code)
    {
        int year = year(code);
        int month = Math.max(1, Math.min(12, month(code)));
        LocalDate first = LocalDate.of(year, month, 1);
        int day = Math.min(first.lengthOfMonth(), day(code));
        return first.plusDays(day - 1).toEpochDay();
    }

    /** The code as "yyyy.MM.dd" (day 0: the last day of the month before); empty for an open end. */
    public static String format(short code)
    {
        if (month(code) < 1 || month(code) > 12)
            return "";
        LocalDate first = LocalDate.of(year(code), month(code), 1);
        LocalDate date = day(code) == 0 ? first.minusDays(1) : first.withDayOfMonth(Math.min(day(code), first.lengthOfMonth()));
        return String.format("%04d.%02d.%02d", date.getYear(), date.getMonthValue(), date.getDayOfMonth());
    }

    public static String format(int code)
    {
        return format((short) code);
    }

    public static String formatDay(short code)
    {
        return format(code);
    }

    public static String formatDate(int code)
    {
        return format((short) code);
    }

    /** The calendar year of a code, used in sort keys. */
    public static int sortYear(short code)
    {
        return year(code);
    }

    /** The year of a code counted from 1940. */
    public static int yearIndex(short code)
    {
        return year(code) - 1940;
    }
}
