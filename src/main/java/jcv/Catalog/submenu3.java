/*
 * Holds a static mostCurrent slot and a process-globals routine that only returns an empty string.
 */
package jcv.Catalog;

/** A module that nothing in the app starts: only what the other modules call of it. */
public class submenu3 {
    public static submenu3 mostCurrent;

    public static String _process_globals() throws Exception {
        return "";
    }
}
