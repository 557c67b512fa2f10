// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ServiceHelper {
    /** Starts the starter service before the first activity goes on. */
    public static class StarterHelper {
        static boolean starterCreated;
        static final ArrayList<Runnable> waiting = new ArrayList<>();

        /** False when the activity must wait: its runnable then runs once the starter has been created. */
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable afterStarter, boolean notUsed) {
            if (starterCreated) {
                return true;
            }
            try {
                Class<?> starter = Class.forName(processBA.className.substring(0, processBA.className.lastIndexOf('.'))
                        + ".starter");
                waiting.add(afterStarter);
                if (waiting.size() == 1) {
                    activity.startService(new Intent(activity, starter));
                }
                return false;
            } catch (ClassNotFoundException e) {
                return true;
            }
        }

        /** Called by the starter once its create has run. */
        public static void runWaitForLayouts() {
            starterCreated = true;
            for (Runnable r : waiting) {
                BA.handler.post(r);
            }
            waiting.clear();
        }
    }
}
