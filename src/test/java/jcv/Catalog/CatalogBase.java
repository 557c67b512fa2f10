/*
 * Shared setup for the app tests. Each test builds a fresh Device over the sample data through
 * launch, optionally editing the app settings JSON first, and the @After hook restores the
 * reachable ping host and stops the device. The static helpers reach the app's own SQL connection
 * and parse XML, so tests can check stored rows and generated envelopes.
 */
package jcv.Catalog;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.sql.SQL;
import catalog.stubs.Device;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the stand-ins and the app; stops them after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class CatalogBase {
    /**
     * A relative path, so the tests must run with the project root as the working directory.
     */
    static final File SAMPLE = new File("stubs/sample-data");
    Device d;

    /** A new device on the sample data, with these (from, to) pairs replaced in MD_APP.json, and the app launched. */
    Device launch(String... edits) throws Exception {
        // A test may launch twice, so the earlier device is stopped before it is replaced.
        if (d != null) {
            d.stop();
        }
        d = new Device(SAMPLE);
        Path app = d.dataDir.toPath().resolve("MD_APP.json");
        String json = Files.readString(app);
        // Edits come in (from, to) pairs, and an odd count throws on the last index; replace
        // changes every occurrence, not just the first.
        for (int i = 0; i < edits.length; i += 2) {
            json = json.replace(edits[i], edits[i + 1]);
        }
        // Written back before d.launch so that the app reads the edited settings at start.
        Files.writeString(app, json);
        d.launch();
        return d;
    }

    /** An offline start on the bundled database; returns the process BA for calling module subs. */
    BA launchOffline() throws Exception {
        offline(true);
        launch();
        return main.processBA;
    }

    static void offline(boolean off) {
        // One system property switches connectivity: a name under .invalid cannot resolve, while
        // the loopback address can.
        System.setProperty("catalog.ping.host", off ? "offline.invalid" : "127.0.0.1");
    }

    /** The text of the first element with this tag, read by an XML parser. */
    static String xmlText(String xml, String tag) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8"))).getElementsByTagName(tag).item(0)
                .getTextContent();
    }

    static SQL db() throws Exception {
        // Uses the connection that main.processBA holds, so it is only valid after a launch.
        return appfn._sqlcn(main.processBA);
    }

    /** From the menu: the update screen and its update. */
    void update() throws Exception {
        d.menu("Actualizar");
        d.tap("btnUpdate");
    }

    @After
    public void stop() {
        offline(false);
        if (d != null) {
            d.stop();
        }
    }
}
