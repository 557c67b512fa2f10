/*
 * Runs the update screen against the sample data and checks what it stores and downloads. A
 * successful update fills MD_MENU, MD_SUBMENU and MD_FILES_SIZE, fetches the sample files and ends
 * at 100 with a done dialog. A broken table answer, a missing file or an inactive app must stop
 * the update or route elsewhere without that dialog. download and error drive
 * updateinfo._downloadandsave directly against a local HttpServer, settling the device until the
 * resumable sub completes.
 */
package jcv.Catalog;

import static org.junit.Assert.*;

import anywheresoftware.b4a.keywords.Common;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends CatalogBase {
    static String count(String table) throws Exception {
        // The table name is concatenated into the SQL, so only the fixed names used by these tests
        // are passed.
        return db().ExecQuerySingleResult("SELECT count(*) FROM " + table);
    }

    @Test
    public void updateStoresTablesAndDownloadsEveryFile() throws Exception {
        launch();
        // A non-empty app_logo.png already present must survive the update, while the empty
        // sub_demo.png is replaced with the sample bytes.
        Files.writeString(new File(appfn._systargetdir, "app_logo.png").toPath(), "kept");
        new File(appfn._systargetdir, "sub_demo.png").createNewFile();
        update();
        File[] files = new File(SAMPLE, "files").listFiles();
        assertEquals(String.valueOf(files.length), count("MD_FILES_SIZE"));
        assertEquals("2", count("MD_MENU"));
        assertEquals("2", count("MD_SUBMENU"));
        for (File f : files) {
            File got = new File(appfn._systargetdir, f.getName());
            assertArrayEquals(f.getName(), f.getName().equals("app_logo.png") ? "kept".getBytes()
                    : Files.readAllBytes(f.toPath()), Files.readAllBytes(got.toPath()));
            // Each stored FILE_SIZE is the length of the sample file in bytes, read back as a
            // string.
            assertEquals(String.valueOf(f.length()), db().ExecQuerySingleResult2(
                    "SELECT FILE_SIZE FROM MD_FILES_SIZE WHERE FILE_NAME=?", new String[]{f.getName()}));
        }
        // The circular progress label reads 100 once the downloads finish.
        assertEquals("100", updateinfo.mostCurrent._circularprogressbar1._mlbl.getText());
        assertEquals("Catalogo | Sistema Actualizado!!!\nSalir e ingresar nuevamente\npara ver reflejados los cambios",
                d.dialogs.get(d.dialogs.size() - 1));
        d.back();
        assertTrue(d.current() instanceof menu);
    }

    @Test
    public void leavingWithoutDataWarnsAndUnauthorisedUpdateGoesToAbout() throws Exception {
        offline(true);
        // Offline with an inactive app and no data, leaving the update screen only warns and stays
        // there.
        launch("\"APP_ACTIVE\": 1", "\"APP_ACTIVE\": 0");
        d.tap("btnExit");
        assertEquals("Catalogo | Sin datos. Por favor actualizar", d.dialogs.get(d.dialogs.size() - 1));
        assertTrue(d.current() instanceof updateinfo);
        offline(false);
        // Back online, the update reads the settings first and goes to about, storing no menu
        // rows.
        d.tap("btnUpdate");
        assertEquals("Sample Catalog | App No Autorizada", d.dialogs.get(d.dialogs.size() - 1));
        assertTrue(d.current() instanceof about);
        assertEquals("0", count("MD_MENU"));
    }

    @Test
    public void serviceFailureStopsTheUpdateWithItsReason() throws Exception {
        launch();
        // A truncated answer for the menu table stops the update.
        Files.writeString(new File(d.dataDir, "MD_MENU.json").toPath(), "[{");
        update();
        // The reason shows in _lblsub1, the download label reads Error, a toast repeats the
        // reason, and neither table keeps any rows.
        String reason = updateinfo.mostCurrent._lblsub1.getText();
        assertFalse(reason.isEmpty());
        assertEquals("Error", updateinfo.mostCurrent._lblsubdownload.getText());
        assertEquals("Error: " + reason, d.toasts.get(d.toasts.size() - 1));
        assertEquals("0", count("MD_MENU"));
        assertEquals("0", count("MD_SUBMENU"));
    }

    @Test
    public void failedFileDownloadIsShownAndNotReportedAsUpdated() throws Exception {
        launch();
        // Its download then fails: the file name appears in an Error toast, no file is left behind
        // and the done dialog never shows.
        assertTrue(new File(d.dataDir, "files/product_manual.pdf").delete());
        update();
        assertTrue(d.toasts.toString(), d.toasts.contains("Error: product_manual.pdf"));
        assertFalse(new File(appfn._systargetdir, "product_manual.pdf").exists());
        assertFalse(d.dialogs.toString(), d.dialogs.toString().contains("Sistema Actualizado"));
    }

    /**
     * Starts the resumable download and settles the device up to ten times until it completes; if
     * it never does, the assertion fails.
     */
    Common.ResumableSubWrapper download(String url, File dir) throws Exception {
        Common.ResumableSubWrapper w = updateinfo._downloadandsave(url, dir.getPath(), "x.bin");
        for (int i = 0; i < 10 && !w.getCompleted(); i++) {
            d.settle();
        }
        assertTrue(w.getCompleted());
        return w;
    }

    static String error(Common.ResumableSubWrapper w) {
        // Reads the error message from the HTTP job held in the resumable sub's state.
        return ((updateinfo.ResumableSub_DownloadAndSave) w.getObject())._j._errormessage;
    }

    @Test
    public void downloadAndSaveWritesTheAnswerOrReportsTheFailure() throws Exception {
        launch();
        d.menu("Actualizar");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/x", ex -> {
            // Only the exact path /x answers 200 with hello; any other path under the context,
            // such as /xbad, gets 500 with no body.
            byte[] body = ex.getRequestURI().getPath().equals("/x") ? "hello".getBytes() : new byte[0];
            ex.sendResponseHeaders(body.length > 0 ? 200 : 500, body.length > 0 ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File dir = Files.createTempDirectory("dl").toFile();
        try {
            Common.ResumableSubWrapper ok = download(base + "/x", dir);
            assertEquals(true, ok.getObject().returnValue);
            assertEquals("hello", Files.readString(new File(dir, "x.bin").toPath()));
            assertTrue(new File(dir, "x.bin").delete());
            Common.ResumableSubWrapper bad = download(base + "/xbad", dir);
            assertEquals(false, bad.getObject().returnValue);
            assertTrue(error(bad), error(bad).startsWith("500"));
        } finally {
            server.stop(0);
        }
        // With the server stopped, the same URL fails with a connection error.
        Common.ResumableSubWrapper gone = download(base + "/x", dir);
        assertEquals(false, gone.getObject().returnValue);
        assertTrue(error(gone), error(gone).contains("Connect"));
        // Both failed downloads left no x.bin behind, so the directory is empty.
        assertEquals(0, dir.list().length);
    }
}
