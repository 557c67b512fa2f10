// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a.objects;

import android.view.View;

/** Any view, seen through the members that all views share. */
public class ConcreteViewWrapper extends ViewWrapper<View> {
}
