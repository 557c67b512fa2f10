// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a.keywords;

/** The device's screen size in pixels. */
public class LayoutValues {
    public int Width;
    public int Height;
}
