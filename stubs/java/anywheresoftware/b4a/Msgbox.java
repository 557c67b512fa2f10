// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a;

import android.app.Dialog;

/** Keeps the dialog on screen so that a pausing activity can close it. */
public class Msgbox {
    public static boolean isDismissing;
    static Dialog visible;

    public static void show(Dialog dialog) {
        visible = dialog;
        dialog.show();
    }

    public static void dismiss(boolean onlyIfShowing) {
        if (visible != null && visible.isShowing()) {
            isDismissing = true;
            visible.dismiss();
        }
        visible = null;
    }
}
