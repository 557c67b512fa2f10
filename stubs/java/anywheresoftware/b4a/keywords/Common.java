// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

/** The keywords of the language: dialogs, screens, resumable subs, numbers, bitmaps. */
public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n";
    public static float Density = 1;
    public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();
    public static final DateTime DateTime_2 = new DateTime();
    public static final B4AApplication Application = new B4AApplication();
    public static final Colors Colors = new Colors();
    public static final KeyCodes KeyCodes = new KeyCodes();
    public static final Regex Regex = new Regex();
    private static ProgressDialog progressDialog;

    public static void LogImpl(String line, String message, int color) {
        Log.i("B4A", message);
    }

    /** The activity that a BA shows on: its own, or the one its module shows now. */
    private static Activity activityOf(BA ba) {
        if (ba.activity != null) {
            return ba.activity;
        }
        BA activityBA = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
        return activityBA == null ? null : activityBA.activity;
    }

    public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
        Msgbox2(message, title, "OK", "", "", null, ba);
    }

    /** Shows the dialog and returns at once with the positive answer (-1). */
    public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, Bitmap icon, BA ba) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityOf(ba)).setTitle(title).setMessage(message);
        if (positive.length() > 0) {
            builder.setPositiveButton(positive, null);
        }
        if (cancel.length() > 0) {
            builder.setNeutralButton(cancel, null);
        }
        if (negative.length() > 0) {
            builder.setNegativeButton(negative, null);
        }
        if (icon != null) {
            builder.setIcon(new BitmapDrawable(BA.applicationContext.getResources(), icon));
        }
        Msgbox.show(builder.create());
        // This stub returns -1 at once without waiting for a tap, and its buttons only close the
        // dialog. B4A's Msgbox2 is modal instead, and returns the button the user chose
        // (DialogResponse.POSITIVE, CANCEL or NEGATIVE).
        return -1;
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void ProgressDialogShow(BA ba, CharSequence text) {
        ProgressDialogHide();
        progressDialog = ProgressDialog.show(activityOf(ba), "", text);
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** Starts an activity given by its class, its module name or an intent. */
    public static void StartActivity(BA ba, Object activity) throws ClassNotFoundException {
        Activity current = activityOf(ba);
        Context context = current == null || current.isFinishing() ? BA.applicationContext : current;
        Intent intent;
        if (activity instanceof Intent) {
            intent = (Intent) activity;
        } else {
            Class<?> cls = activity instanceof Class ? (Class<?>) activity : Class.forName(
                    ba.className.substring(0, ba.className.lastIndexOf('.') + 1) + ((String) activity).toLowerCase(BA.cul));
            intent = new Intent(context, cls);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void StopService(BA ba, Object service) {
        ba.context.stopService(new Intent(ba.context, (Class<?>) service));
    }

    /** Ends the process. */
    public static void ExitApplication() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** Returns at once; the sub resumes after the delay. */
    public static void Sleep(final BA ba, final BA.ResumableSub rs, int milliseconds) {
        BA.handler.postDelayed(() -> BA.resumeSub(rs, ba, null), milliseconds);
    }

    /** The event, raised with that sender (any sender when null), resumes the sub with the event's arguments. */
    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
        ba.waitFor(event, rs, sender, ba);
    }

    public static void ReturnFromResumableSub(BA.ResumableSub rs, Object value) {
        rs.completed = true;
        rs.returnValue = value;
    }

    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
        public boolean getCompleted() {
            return getObject().completed;
        }
    }

    /** The sender of the event that runs now. */
    public static Object Sender(BA ba) {
        return ba.getSender();
    }

    /** Runs the sub of the component (an activity or service class) once the current event has ended. */
    public static void CallSubDelayed2(final BA mine, Object component, final String sub, final Object argument)
            throws ReflectiveOperationException {
        final BA target = (BA) ((Class<?>) component).getField("processBA").get(null);
        if (target != null) {
            BA.handler.post(() -> target.raiseEvent2(mine.eventSender, false, sub, false, argument));
        }
    }

    public static B4AException LastException(BA ba) {
        B4AException e = new B4AException();
        e.setObject(ba.getLastException());
        return e;
    }

    public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
        java.text.NumberFormat format = java.text.NumberFormat.getInstance(BA.cul);
        format.setMinimumIntegerDigits(minimumIntegers);
        format.setMaximumFractionDigits(maximumFractions);
        return format.format(number);
    }

    public static long Round(double number) {
        return Math.round(number);
    }

    public static List ArrayToList(Object[] array) {
        List list = new List();
        list.setObject(new java.util.ArrayList<>(java.util.Arrays.asList(array)));
        return list;
    }

    public static LayoutValues GetDeviceLayoutValues(BA ba) {
        DisplayMetrics dm = ba.context.getResources().getDisplayMetrics();
        LayoutValues values = new LayoutValues();
        values.Width = dm.widthPixels;
        values.Height = dm.heightPixels;
        return values;
    }

    public static int DipToCurrent(int dip) {
        return (int) (Density * dip);
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getWidth() * percent / 100);
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getHeight() * percent / 100);
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws java.io.IOException {
        CanvasWrapper.BitmapWrapper bitmap = new CanvasWrapper.BitmapWrapper();
        bitmap.InitializeSample(dir, fileName, 1);
        return bitmap;
    }

    /** Loads the image scaled to the size, keeping its aspect ratio when asked. */
    public static CanvasWrapper.BitmapWrapper LoadBitmapResize(String dir, String fileName, int width, int height,
            boolean keepAspectRatio) throws java.io.IOException {
        CanvasWrapper.BitmapWrapper bitmap = LoadBitmap(dir, fileName);
        Bitmap b = bitmap.getObject();
        if (keepAspectRatio) {
            float ratio = Math.min(width / (float) b.getWidth(), height / (float) b.getHeight());
            width = Math.max(1, Math.round(b.getWidth() * ratio));
            height = Math.max(1, Math.round(b.getHeight() * ratio));
        }
        bitmap.setObject(Bitmap.createScaledBitmap(b, width, height, true));
        return bitmap;
    }

    /** Loads the image sampled down, while it stays at least as large as the size. */
    public static CanvasWrapper.BitmapWrapper LoadBitmapSample(String dir, String fileName, int maxWidth, int maxHeight)
            throws java.io.IOException {
        CanvasWrapper.BitmapWrapper bitmap = LoadBitmap(dir, fileName);
        int sample = 1;
        while (bitmap.getObject().getWidth() / (sample * 2) >= maxWidth
                && bitmap.getObject().getHeight() / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        if (sample > 1) {
            bitmap.InitializeSample(dir, fileName, sample);
        }
        return bitmap;
    }
}
