// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a;

/** An activity module: it keeps the items of its options menu. */
public interface B4AActivity {
    void addMenuItem(B4AMenuItem item);
}
