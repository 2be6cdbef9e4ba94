/*
 * Checks that DateConverter turns fixed Gregorian dates into Persian ones around Persian and
 * Gregorian month and year boundaries, each result written as year/month/day.
 */
package com.quadazo.android;

import static org.junit.Assert.assertEquals;

import com.quadazo.android.models.DateConverter;

import org.junit.Test;

public class DateConverterTest {

    /**
     * Uses a new converter for each date, and joins the numbers without padding, as in 1398/1/1.
     */
    private static String persian(int year, int month, int day) {
        DateConverter converter = new DateConverter();
        converter.GregorianToPersian(year, month, day);
        return converter.getYear() + "/" + converter.getMonth() + "/" + converter.getDay();
    }

    @Test
    public void convertsGregorianDatesToPersianOnesAcrossMonthAndYearEdges() {
        assertEquals("1398/1/1", persian(2019, 3, 21));
        assertEquals("1397/12/29", persian(2019, 3, 20));
        assertEquals("1398/6/31", persian(2019, 9, 22));
        assertEquals("1398/7/1", persian(2019, 9, 23));
        assertEquals("1398/10/11", persian(2020, 1, 1));
        assertEquals("1398/12/9", persian(2020, 2, 28));
        // 2020 is a Gregorian leap year, and 1399 a Persian one
        assertEquals("1398/12/10", persian(2020, 2, 29));
        assertEquals("1399/1/1", persian(2020, 3, 20));
        // The last month of this year ends on day 30, where that of 1397 ended on day 29.
        assertEquals("1399/12/30", persian(2021, 3, 20));
        assertEquals("1400/1/1", persian(2021, 3, 21));
    }
}
