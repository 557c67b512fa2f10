// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/** A module's runtime: its subs, its events, the resumable subs that wait for them. */
public class BA {
    public static Context applicationContext;
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static final Locale cul = Locale.US;

    public final Context context;
    public final Activity activity;
    public final BALayout vg;
    public final BA processBA;
    public final SharedProcessBA sharedProcessBA;
    public final String className;
    /** The sender of the events raised through this BA (a class instance), or null. */
    public final Object eventSender;

    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        public final HashMap<String, Method> htSubs = new HashMap<>();
        Exception lastException;
        Object sender;
        boolean paused;
        final ArrayList<Object[]> waiting = new ArrayList<>();
    }

    public BA(Context context, BALayout vg, BA processBA, String notUsed, String className) {
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.vg = vg;
        this.processBA = processBA;
        this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
        this.className = className;
        this.eventSender = null;
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }
        if (processBA == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /** A BA for a class instance: events it raises come from that instance. */
    public BA(BA parent, Object eventSender) {
        this.context = parent.context;
        this.activity = parent.activity;
        this.vg = parent.vg;
        this.processBA = parent.processBA == null ? parent : parent.processBA;
        this.sharedProcessBA = parent.sharedProcessBA;
        this.className = parent.className;
        this.eventSender = eventSender;
    }

    public void loadHtSubs(Class<?> cls) {
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_") && java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
                sharedProcessBA.htSubs.put(m.getName().toLowerCase(cul), m);
            }
        }
    }

    public boolean subExists(String sub) {
        return sharedProcessBA.htSubs.containsKey("_" + sub.toLowerCase(cul));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /**
     * Resumes a sub waiting for the event from this sender, or else runs the module's sub. While the module's activity
     * is paused, only an event allowed during the pause runs.
     */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
            Object... params) {
        String name = event.toLowerCase(cul);
        if (sharedProcessBA.paused && !allowDuringPause) {
            LogInfo("ignoring event: " + className + "." + name + " (the activity is paused)");
            return null;
        }
        for (Iterator<Object[]> it = sharedProcessBA.waiting.iterator(); it.hasNext(); ) {
            Object[] w = it.next();
            if (w[0].equals(name) && (w[2] == null || w[2] == sender)) {
                it.remove();
                resumeSub((ResumableSub) w[1], (BA) w[3], params);
                return null;
            }
        }
        Method m = sharedProcessBA.htSubs.get("_" + name);
        if (m == null) {
            if (throwErrorIfMissingSub) {
                throw new RuntimeException("Sub " + event + " was not found.");
            }
            return null;
        }
        Object previous = sharedProcessBA.sender;
        sharedProcessBA.sender = sender;
        try {
            return m.invoke(null, params == null ? new Object[0] : params);
        } catch (InvocationTargetException e) {
            Log.e("B4A", "Error in sub " + className + "." + m.getName(), e.getCause());
            e.getCause().printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            sharedProcessBA.sender = previous;
        }
    }

    public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
        handler.post(() -> raiseEvent2(sender, false, event, false, params));
    }

    public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
            final boolean throwErrorIfMissingSub, final Object[] params) {
        handler.post(() -> raiseEvent2(sender, false, event, throwErrorIfMissingSub, params));
    }

    public Object getSender() {
        return sharedProcessBA.sender;
    }

    public void waitFor(String event, ResumableSub rs, Object sender, BA ba) {
        sharedProcessBA.waiting.add(new Object[]{event.toLowerCase(cul), rs, sender, ba});
    }

    public static void resumeSub(ResumableSub rs, BA ba, Object[] result) {
        try {
            rs.resume(ba, result);
        } catch (Exception e) {
            Log.e("B4A", "Error in resumable sub", e);
            e.printStackTrace();
        }
    }

    public void setActivityPaused(boolean paused) {
        sharedProcessBA.paused = paused;
    }

    public boolean runHook(String hook, Object target, Object[] args) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void setLastException(Exception e) {
        sharedProcessBA.lastException = e;
    }

    public Exception getLastException() {
        return sharedProcessBA.lastException;
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        // This stub always gives false. The B4A runtime checks here whether the app runs in the
        // debugger's shell mode.
        return false;
    }

    public static void LogInfo(String text) {
        Log.i("B4A", text);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    public static String NumberToString(double value) {
        return value == Math.rint(value) && Math.abs(value) < 1e15 ? Long.toString((long) value) : Double.toString(value);
    }

    public static String NumberToString(int value) {
        return Integer.toString(value);
    }

    public static String NumberToString(long value) {
        return Long.toString(value);
    }

    /** The index of the first value equal to o, or -1. */
    public static int switchObjectToInt(Object o, Object... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(o)) {
                return i;
            }
        }
        return -1;
    }

    /** A type's public fields as "[Name=value, ...]". */
    public static String TypeToString(Object o, boolean isClass) {
        StringBuilder sb = new StringBuilder("[");
        for (Field f : o.getClass().getFields()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            try {
                sb.append(f.getName()).append('=').append(f.get(o));
            } catch (IllegalAccessException e) {
                sb.append(f.getName()).append("=?");
            }
        }
        return sb.append(']').toString();
    }

    /** A sub that can pause (Sleep, Wait For) and be resumed where it stopped. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;
        public boolean completed;
        public Object returnValue;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }
}
