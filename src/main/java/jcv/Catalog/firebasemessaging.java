/*
 * Holds an empty process-globals routine and no other code.
 */
package jcv.Catalog;

/** A module that nothing in the app starts: only what the other modules call of it. */
public class firebasemessaging {
    public static String _process_globals() throws Exception {
        return "";
    }
}
