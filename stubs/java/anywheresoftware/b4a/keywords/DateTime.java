// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a.keywords;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Dates and times as ticks (milliseconds), shown in the current date and time formats. */
public class DateTime {
    private String dateFormat = "MM/dd/yyyy";
    private String timeFormat = "HH:mm:ss";

    public long getNow() {
        return System.currentTimeMillis();
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String format) {
        dateFormat = format;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String format) {
        timeFormat = format;
    }

    public String Date(long ticks) {
        return new SimpleDateFormat(dateFormat).format(new Date(ticks));
    }

    public String Time(long ticks) {
        return new SimpleDateFormat(timeFormat).format(new Date(ticks));
    }
}
