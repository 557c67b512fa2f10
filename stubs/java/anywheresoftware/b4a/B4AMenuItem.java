// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a;

import android.graphics.drawable.Drawable;

/** An item of an activity's options menu; a tap raises eventName_click. */
public class B4AMenuItem {
    public final CharSequence title;
    public final Drawable drawable;
    public final String eventName;
    public final boolean addToBar;

    public B4AMenuItem(CharSequence title, Drawable drawable, String eventName, boolean addToBar) {
        this.title = title;
        this.drawable = drawable;
        this.eventName = eventName;
        this.addToBar = addToBar;
    }
}
