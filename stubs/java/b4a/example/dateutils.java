// Stand-in for the b4a.example.dateutils library of the anywheresoftware.b4a runtime, written from the app's calls.
package b4a.example;

import anywheresoftware.b4a.BA;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Calendar dates as ticks, and the period between two dates. */
public class dateutils {
    public static String _process_globals() {
        return "";
    }

    /** Ticks of the day at midnight, local time. */
    public static long _setdate(BA ba, int years, int months, int days) {
        return new GregorianCalendar(years, months - 1, days).getTimeInMillis();
    }

    /** Whole years, then months and days from start to end. */
    public static _period _periodbetween(BA ba, long start, long end) {
        _period p = new _period();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Math.min(start, end));
        long last = Math.max(start, end);
        p.Years = count(c, Calendar.YEAR, last);
        p.Months = count(c, Calendar.MONTH, last);
        p.Days = count(c, Calendar.DAY_OF_MONTH, last);
        if (end < start) {
            p.Years = -p.Years;
            p.Months = -p.Months;
            p.Days = -p.Days;
        }
        return p;
    }

    /** Adds whole units to c while it stays at or before last; returns how many. */
    private static int count(Calendar c, int field, long last) {
        int n = 0;
        Calendar next = (Calendar) c.clone();
        next.add(field, 1);
        while (next.getTimeInMillis() <= last) {
            n++;
            next = (Calendar) c.clone();
            next.add(field, n + 1);
        }
        c.add(field, n);
        return n;
    }

    public static class _period {
        public int Years;
        public int Months;
        public int Days;
    }
}
