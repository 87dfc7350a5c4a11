/* Stand-in for the Client Manager host: a calendar date (month, day, year). */
package com.taltevex.clientmanager.model;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SimpleDate {
    final int _month, _day, _year;

    /** Today. */
    public SimpleDate() {
        Calendar d = new GregorianCalendar();
        _month = d.get(Calendar.MONTH) + 1;
        _day = d.get(Calendar.DAY_OF_MONTH);
        _year = d.get(Calendar.YEAR);
    }

    public SimpleDate(int month, int day, int year) {
        _month = month;
        _day = day;
        _year = year;
    }

    public boolean equals(Object o) {
        if (!(o instanceof SimpleDate)) return false;
        SimpleDate d = (SimpleDate) o;
        return d._month == _month && d._day == _day && d._year == _year;
    }

    public int hashCode() {
        return (_year * 13 + _month) * 32 + _day;
    }

    /** M-D-YYYY */
    public String toString() {
        return _month + "-" + _day + "-" + _year;
    }
}
