/*
 * Calls appfn module subs directly on an app launched offline on the bundled database, through the
 * process BA that launchOffline returns. Tests seed tables with insert and read them back through
 * db(). They cover list-row building, the order counters, app settings, the data check, the order
 * web-service envelope and its answer, and the database copy. The static click handlers let the
 * generated buttons call back into this class: a BA built for this class loads them by name, and
 * each handler records its name in clicks.
 */
package jcv.Catalog;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppfnTest extends CatalogBase {
    /**
     * A static list shared by the handlers; it outlives each test, so it is cleared right before
     * the clicks it checks.
     */
    static final java.util.List<String> clicks = new ArrayList<>();
    BA ba;

    @Before
    public void start() throws Exception {
        ba = launchOffline();
    }

    /**
     * Handler for the first column; the test shows that the first and third buttons reach btn1 and
     * btn3 whatever tags they carry.
     */
    public static void _btn1_click() {
        clicks.add("btn1");
    }

    public static void _btn2_click() {
        clicks.add("btn2");
    }

    public static void _btn3_click() {
        clicks.add("btn3");
    }

    /**
     * Wraps the varargs with ArrayToList so the values bind as statement parameters instead of
     * being spliced into the SQL.
     */
    static void insert(String sql, Object... values) throws Exception {
        db().ExecNonQuery2(sql, Common.ArrayToList(values));
    }

    @Test
    public void listRowHasAButtonPerCaptionInItsColumn() throws Exception {
        // A BA named after this test class, so the row's buttons resolve their click subs here
        // once loadHtSubs has registered the public static _..._click methods.
        BA module = new BA(ba.context, null, null, "jcv.Catalog", "jcv.Catalog.AppfnTest");
        module.loadHtSubs(AppfnTest.class);
        String images = new File(d.dataDir, "files").getPath();
        // Three columns with captions A, empty and C and images app_logo.png, none and
        // missing.png; the middle column has neither caption nor image and gets no button, which
        // leaves two children.
        ViewGroup row = appfn._createlistitem(module, 3, images, "A", "", "C", "t1", "t2", "t3", 360, 120,
                "app_logo.png", "", "missing.png").getObject();
        assertEquals(2, row.getChildCount());
        Button first = (Button) row.getChildAt(0);
        Button third = (Button) row.getChildAt(1);
        assertEquals("t1", first.getTag());
        assertEquals("", first.getText().toString());
        assertTrue(first.getBackground() instanceof BitmapDrawable);
        assertEquals("t3", third.getTag());
        assertEquals("C", third.getText().toString());
        // Expected x of the third button: 360 px over 3 columns gives 120 px minus 12 dp per
        // button, and column index 2 adds two widths and two margins to the 8 dp margin plus 5.
        int margin = Common.DipToCurrent(8);
        int width = 360 / 3 - Common.DipToCurrent(12);
        assertEquals(margin + 5 + 2 * (width + margin), ((AbsoluteLayout.LayoutParams) third.getLayoutParams()).x);
        clicks.clear();
        first.performClick();
        third.performClick();
        assertEquals(java.util.List.of("btn1", "btn3"), clicks);
        // With a colour setting of only two comma-separated values the row is not built and null
        // comes back.
        appfn._app_btn_color = "217,172";
        assertNull(appfn._createlistitem(module, 3, images, "A", "B", "C", "1", "2", "3", 360, 120, "", "", ""));
    }

    @Test
    public void orderNumbersFollowTheStoredCounterAndDetails() throws Exception {
        // A fresh database gives 1, and after 41 is stored the next number is 42, so _nextnrget
        // returns the stored counter plus one.
        assertEquals(1, appfn._nextnrget(ba));
        appfn._nextnrset(ba, 41);
        assertEquals("41", db().ExecQuerySingleResult("SELECT sysMobileVendedorPedidoNr FROM sysMobile"));
        assertEquals(42, appfn._nextnrget(ba));
        // The next order id is the highest pe_id under that pe_codigo plus one: 1 with no rows,
        // and 8 once P1 has ids 7 and 3, ignoring the 20 stored under P2.
        assertEquals(1, appfn._ordersnextorderid(ba, "P1"));
        insert("INSERT INTO pedidosDetalle (pe_id, pe_codigo) VALUES (?, ?), (?, ?), (?, ?)", 7, "P1", 20, "P2", 3, "P1");
        assertEquals(8, appfn._ordersnextorderid(ba, "P1"));
    }

    @Test
    public void appSettingsAndOrdersToSend() throws Exception {
        appfn._sysappsettingsupdate(ba, "sysLastUpdateTables", "2024-05-01 10:00");
        appfn._sysappsettingsupdate(ba, "sysLastUpdateSysMobile", "O'Neil");
        appfn._sysappsettingsupdate(ba, "sysMobileOrdersPending", "3");
        appfn._sysappsettingsupdate(ba, "sysOther", "x");
        assertEquals("2024-05-01 10:00", appfn._sysappgetlastupdatetables(ba));
        assertEquals("O'Neil", appfn._sysappgetlastupdatesysmobile(ba));
        assertEquals("3", db().ExecQuerySingleResult("SELECT sysMobileOrdersPending FROM sysAppSettings"));
        // Counts the rows in pedidos: zero at start, then two after P1 and P2 are inserted.
        assertEquals(0, appfn._sysappqtyorderstosend(ba));
        insert("INSERT INTO pedidos (pe_codigo) VALUES (?), (?)", "P1", "P2");
        assertEquals(2, appfn._sysappqtyorderstosend(ba));
    }

    @Test
    public void dbDataNeedsMobileCompanyAndSaleTerms() throws Exception {
        // True only when sysMobile, empresa and CondicionVenta each hold a row; deleting the
        // sysMobile row turns it false again.
        assertFalse(appfn._verifydbdata(ba));
        insert("INSERT INTO empresa (em_codigo) VALUES (?)", "E1");
        assertFalse(appfn._verifydbdata(ba));
        insert("INSERT INTO CondicionVenta (cv_codigo) VALUES (?)", "C1");
        assertTrue(appfn._verifydbdata(ba));
        db().ExecNonQuery("DELETE FROM sysMobile");
        assertFalse(appfn._verifydbdata(ba));
    }

    @Test
    public void ordersRequestAndAnswer() throws Exception {
        // The observation holds <, > and &, so reading it back through a real XML parser shows
        // that the JSON is escaped inside the envelope.
        String orders = "[{\"pe_codigo\":\"P1\",\"pe_obs\":\"Tornillos <5mm> & tuercas\"}]";
        String xml = appfn._wsinsertorders(ba, "db1", "m1", orders, "[]");
        assertEquals("db1", jcvfn._xmlgettagcontent(ba, xml, "dbName"));
        assertEquals("m1", jcvfn._xmlgettagcontent(ba, xml, "mobileID"));
        assertEquals(orders, xmlText(xml, "JsonOrders"));
        assertEquals("[]", jcvfn._xmlgettagcontent(ba, xml, "JsonOrdersDetails"));
        assertTrue(xml, xml.contains("<spmInsertOrders xmlns='SPM_WS'>") && xml.contains("</soap12:Envelope>"));
        // The JSON array inside spmInsertOrdersResult becomes a List of Maps; an answer without
        // that tag gives an uninitialised List instead of an exception.
        List ok = appfn._dsxmlorders(ba, "<r><spmInsertOrdersResult>[{\"pe_codigo\":\"P1\",\"ok\":1}]</spmInsertOrdersResult></r>");
        assertEquals(1, ok.getSize());
        assertEquals("P1", ((Map<?, ?>) ok.Get(0)).get("pe_codigo"));
        assertFalse(appfn._dsxmlorders(ba, "<r>Server error</r>").IsInitialized());
    }

    @Test
    public void creardbCopiesTheBundledDatabase() throws Exception {
        // The launch must already have created the file, so delete returns true; _creardb then
        // copies the asset again and points _dbfiledir at its directory.
        File db = new File(appfn._systargetdir, "jcvVALTRA06.db");
        assertTrue(db.delete());
        appfn._creardb(ba);
        assertEquals(db.getParent(), appfn._dbfiledir);
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/jcvVALTRA06.db").toPath()), Files.readAllBytes(db.toPath()));
    }
}
