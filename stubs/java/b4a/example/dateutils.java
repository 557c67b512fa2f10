// Stand-in for the b4a.example.dateutils library of the anywheresoftware.b4a runtime, written from the app's calls.
package b4a.example;

import anywheresoftware.b4a.BA;

import java.util.GregorianCalendar;

/** Calendar dates as ticks. */
public class dateutils {
    public static String _process_globals() {
        return "";
    }

    /** Ticks of the day at midnight, local time. */
    public static long _setdate(BA ba, int years, int months, int days) {
        return new GregorianCalendar(years, months - 1, days).getTimeInMillis();
    }
}
