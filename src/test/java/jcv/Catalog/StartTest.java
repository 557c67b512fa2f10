/*
 * Checks what the app does at start, depending on connectivity and the settings served. An online
 * start copies the database, stores the settings and opens the menu. An offline start with no data
 * asks for an update. Unreadable settings leave the main screen showing an error toast. The
 * APP_UPDATE and APP_ACTIVE flags send the app to the update screen or the about screen.
 */
package jcv.Catalog;

import static org.junit.Assert.*;

import android.os.Build;
import android.util.DisplayMetrics;
import anywheresoftware.b4a.objects.LabelWrapper;
import catalog.stubs.Device;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends CatalogBase {
    @Test
    public void onlineStartCopiesDatabaseStoresSettingsAndOpensMenu() throws Exception {
        launch();
        LabelWrapper device = main.mostCurrent._lbldevice;
        // Manufacturer, model and Android ID, followed by the version name and code.
        assertEquals(Build.MANUFACTURER + " - " + Build.MODEL + " - " + Device.ANDROID_ID + "-1.0-1", device.getText());
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // The label sits on the bottom edge of the screen and is centred horizontally.
        assertEquals(dm.heightPixels - device.getHeight(), device.getTop());
        assertEquals((dm.widthPixels - device.getWidth()) / 2, device.getLeft());
        assertTrue(new File(appfn._systargetdir, "jcvVALTRA06.db").isFile());
        assertEquals("1", db().ExecQuerySingleResult("SELECT count(*) FROM MD_APP"));
        assertEquals("admin@mail.example", db().ExecQuerySingleResult("SELECT APP_MAIL_ADMIN FROM MD_APP"));
        assertTrue(d.current() instanceof menu);
        assertEquals("Sample Catalog", d.current().getTitle().toString());
    }

    @Test
    public void offlineStartOnEmptyDatabaseAsksForUpdate() throws Exception {
        offline(true);
        launch();
        assertTrue(d.dialogs.contains("ACME BUSINESS APP | APP Sin datos. Por favor Actualizar"));
        assertTrue(d.current() instanceof updateinfo);
    }

    @Test
    public void failedSettingsRequestShowsTheError() throws Exception {
        // Every [ in MD_APP.json is removed, which leaves the settings unreadable.
        launch("[", ""); // the stand-in cannot read its data and drops the request
        assertTrue(d.toasts.toString(), d.toasts.get(d.toasts.size() - 1).startsWith("Error: "));
        assertTrue(d.current() instanceof main);
    }

    @Test
    public void settingsRouteToUpdateOrAbout() throws Exception {
        launch("\"APP_UPDATE\": 0", "\"APP_UPDATE\": 1");
        assertTrue(d.dialogs.contains("Existen actualizaciones | A new version of the app is available."));
        assertTrue(d.current() instanceof updateinfo);
        // A second launch in the same test stops the first device before the inactive settings are
        // served.
        launch("\"APP_ACTIVE\": 1", "\"APP_ACTIVE\": 0");
        assertTrue(d.dialogs.contains("Sample Catalog | App No Autorizada"));
        assertTrue(d.current() instanceof about);
    }
}
