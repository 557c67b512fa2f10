/*
 * Walks the catalog after an update: the main menu grid, the about screen reached from the options
 * menu, the submenu, and the PDF and video entries it opens. updatedMenu launches, runs an update
 * over the sample data and returns to the menu. buttonTags collects button tags from any view
 * tree, so tests can compare which entries were built. A missing file and a missing file name must
 * each show their own dialog and launch nothing.
 */
package jcv.Catalog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends CatalogBase {
    /** Starts, updates, and comes back to the menu. */
    void updatedMenu() throws Exception {
        launch();
        update();
        d.tap("btnExit");
    }

    /**
     * A depth-first walk that records the tag of every Button in view order; non-button leaves are
     * skipped.
     */
    static List<Object> buttonTags(View v, List<Object> tags) {
        if (v instanceof Button) {
            tags.add(v.getTag());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                buttonTags(((ViewGroup) v).getChildAt(i), tags);
            }
        }
        return tags;
    }

    @Test
    public void menuShowsEntriesInRowsOfThreeAndOpensTheirSubmenu() throws Exception {
        launch();
        // Four entries written before the update. Entry 1 has an image and shows no caption, while
        // entry 3 has an empty image and shows its description.
        Files.writeString(new File(d.dataDir, "MD_MENU.json").toPath(), "[{\"MENU_ID\": 1, \"MENU_DESC\": \"Products\","
                + " \"MENU_IMG\": \"menu_products.png\"}, {\"MENU_ID\": 2, \"MENU_DESC\": \"Videos\", \"MENU_IMG\": \"menu_videos.png\"},"
                + " {\"MENU_ID\": 3, \"MENU_DESC\": \"Three\", \"MENU_IMG\": \"\"}, {\"MENU_ID\": 4, \"MENU_DESC\": \"Four\"}]");
        update();
        d.tap("btnExit");
        assertTrue(d.current() instanceof menu);
        assertEquals(List.of("1", "2", "3", "4"), buttonTags(menu.mostCurrent._svmenu.getObject(), new ArrayList<>()));
        // Four entries in rows of three make two rows in the scroll panel.
        assertEquals(2, menu.mostCurrent._svmenu.getPanel().getObject().getChildCount());
        assertEquals("", ((Button) d.find("1")).getText().toString());
        assertEquals("Three", ((Button) d.find("3")).getText().toString());
        d.menu("Acerca de");
        assertTrue(d.current() instanceof about);
        assertEquals("SALIR", ((Button) d.find("btnExit")).getText().toString());
        // In an authorised app the about screen has no request button, and its exit caption is
        // SALIR.
        assertNull(d.find("btnSendActiveRequest"));
        d.menu("Menu Principal");
        assertTrue(d.current() instanceof menu);
        d.tap("2");
        assertTrue(d.current() instanceof submenu);
        // The submenu keeps the chosen menu id as a string; with the sample data menu 2 has one
        // entry.
        assertEquals("2", submenu._menuid);
        assertEquals("Videos", submenu.mostCurrent._lbltitulo.getText());
        assertEquals(List.of("2"), buttonTags(submenu.mostCurrent._svsubmenu.getObject(), new ArrayList<>()));
    }

    @Test
    public void pdfEntryIsSentToAViewerOrReportedMissing() throws Exception {
        updatedMenu();
        // The first tap opens submenu 1, and the second opens its PDF entry.
        d.tap("1");
        d.tap("1");
        Intent view = d.outgoing.get(d.outgoing.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        Uri uri = view.getData();
        // The PDF goes out through the app's content provider, and reading the URI back must
        // return the sample file's bytes.
        assertEquals("jcv.Catalog.provider", uri.getAuthority());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(new File(SAMPLE, "files/product_manual.pdf").toPath()), in.readAllBytes());
        }
        // The intent count before the two failing taps; the final check shows that neither of them
        // sent one.
        int sent = d.outgoing.size();
        assertTrue(new File(appfn._systargetdir, "product_manual.pdf").delete());
        d.tap("1");
        assertEquals("Sincronizar Datos | NO existe el archvio!!!!", d.dialogs.get(d.dialogs.size() - 1));
        // With no file name stored, the entry reports that there is no PDF instead of a missing
        // file.
        db().ExecNonQuery("UPDATE MD_SUBMENU SET SUBMENU_FILE_NAME=NULL");
        d.tap("1");
        assertEquals("Sincronizar Datos | NO hay ningun PDF a visualizar", d.dialogs.get(d.dialogs.size() - 1));
        assertEquals(sent, d.outgoing.size());
    }

    @Test
    public void videoEntryPlaysInVideoPlayerOrIsReportedMissing() throws Exception {
        updatedMenu();
        d.tap("2");
        d.tap("2");
        assertTrue(d.current() instanceof videoplayer);
        // The player gets the directory and the file name separately in its static fields.
        assertEquals(appfn._systargetdir, videoplayer._videofilepath);
        assertEquals("demo_video.mp4", videoplayer._videofilename);
        File video = new File(appfn._systargetdir, "demo_video.mp4");
        assertEquals(video.getAbsolutePath(), shadowOf(videoplayer.mostCurrent._vvvideo.getObject()).getVideoPath());
        d.back();
        assertTrue(d.current() instanceof submenu);
        // Once the video is deleted, the next tap reports the missing file and stays in the
        // submenu.
        assertTrue(video.delete());
        d.tap("2");
        assertEquals("Sincronizar Datos | No existe file", d.dialogs.get(d.dialogs.size() - 1));
        assertTrue(d.current() instanceof submenu);
    }
}
