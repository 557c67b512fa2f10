/*
 * Service that builds the process-wide runtime object once and runs the app's global setup, then
 * raises service create, which initializes the shared file provider. Afterwards it lets activities
 * that were waiting for it continue their first layout.
 */
package jcv.Catalog;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

/** The service that runs before the first activity; it holds the app's process-wide objects. */
public class starter extends Service {
    public static starter mostCurrent;
    public static BA processBA;
    public static fileprovider _provider = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Only the first creation in a process builds the runtime and runs global setup; later
        // creations reuse them.
        if (processBA == null) {
            processBA = new BA(this, null, null, "jcv.Catalog", "jcv.Catalog.starter");
            processBA.loadHtSubs(getClass());
            try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                        .invoke(null, (Object[]) null);
            } catch (Exception e) {
                // A missing main class or setup method stops the service with a RuntimeException.
                throw new RuntimeException(e);
            }
        }
        BA.LogInfo("** Service (starter) Create **");
        processBA.raiseEvent(null, "service_create");
        // Runs after service create, so waiting activities find the provider already initialized.
        ServiceHelper.StarterHelper.runWaitForLayouts();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static Class<?> getObject() {
        return starter.class;
    }

    public static String _process_globals() throws Exception {
        // Only creates the provider; its folder is made in service create, once processBA exists.
        _provider = new fileprovider();
        return "";
    }

    public static String _service_create() throws Exception {
        _provider._initialize(processBA);
        return "";
    }
}
