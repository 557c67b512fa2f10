package jcv.Catalog;

import static org.junit.Assert.*;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends CatalogBase {
    @Test
    public void onlineStartCopiesDatabaseStoresSettingsAndOpensMenu() throws Exception {
        launch();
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
    public void settingsRouteToUpdateOrAbout() throws Exception {
        launch("\"APP_UPDATE\": 0", "\"APP_UPDATE\": 1");
        assertTrue(d.dialogs.contains("Existen actualizaciones | A new version of the app is available."));
        assertTrue(d.current() instanceof updateinfo);
        launch("\"APP_ACTIVE\": 1", "\"APP_ACTIVE\": 0");
        assertTrue(d.dialogs.contains("Sample Catalog | App No Autorizada"));
        assertTrue(d.current() instanceof about);
    }
}
