/*
 * Exercises jcvfn helpers on an offline launch: date conversion and formatting, the SOAP request
 * body and answer parsing, the device identifier, the intent query and view placement. Each test
 * calls the module subs through the BA set up in start. It compares their output with values
 * computed independently through java.time, Robolectric's display metrics or an XML parser.
 */
package jcv.Catalog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.collections.List;
import catalog.stubs.Device;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JcvfnTest extends CatalogBase {
    BA ba;

    @Before
    public void start() throws Exception {
        ba = launchOffline();
    }

    @Test
    public void datesConvertAndFallBackToToday() throws Exception {
        // Each conversion accepts only its own input format; text in the other format falls back
        // to today's date, as the assertions below show.
        assertEquals("2024-12-31", jcvfn._sqlitedatefromtext(ba, "31/12/2024"));
        assertEquals("31/12/2024", jcvfn._sqlitedatetoar(ba, "2024-12-31"));
        LocalDate today = LocalDate.now();
        assertEquals(today.toString(), jcvfn._sqlitedatefromtext(ba, "2024-12-31"));
        assertEquals(today.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), jcvfn._sqlitedatetoar(ba, "31/12/2024"));
        // Built at local midnight in the default zone, matching the local-time formatting of the
        // helpers.
        long leapDay = LocalDate.of(2024, 2, 29).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals("29/02/2024", jcvfn._getar_date(ba, leapDay));
        assertEquals("2024-02-29", jcvfn._getiso8601_date(ba, leapDay));
        long time = LocalDate.of(2024, 2, 29).atTime(13, 5, 9, 42_000_000).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Milliseconds are padded to three digits and a literal Z is appended.
        assertEquals("13:05:09.042Z", jcvfn._getiso8601time(ba, time));
        // 3,723,000 ms is 3723 s, which is 1 hour, 2 minutes and 3 seconds, each padded to two
        // digits.
        assertEquals("01 hours, 02 minutes and 03 seconds", jcvfn._converttickstotimestring(ba, 3_723_000));
        long diff = LocalDate.of(2024, 3, 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
                - LocalDate.of(2023, 11, 30).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // The difference is in milliseconds and is the same with format code AR (day/month/year)
        // or ISO (year-month-day).
        assertEquals(diff, jcvfn._datediff(ba, "30/11/2023", "01/03/2024", "AR"));
        assertEquals(diff, jcvfn._datediff(ba, "2023-11-30", "2024-03-01", "ISO"));
    }

    @Test
    public void soapBodyAndAnswerParsing() throws Exception {
        // The SQL holds <, > and &, which must be escaped in the body for the parser to return it
        // unchanged.
        String sql = "EXEC [db].[dbo].[getMENU] 'a<b & c>d'";
        String body = jcvfn._wsxml(ba, sql);
        assertTrue(body, body.contains("<soap12:Body>") && body.contains("<GetJson xmlns='http://microsoft.com/webservices/'>"));
        assertEquals(sql, xmlText(body, "pStrSQL"));
        String answer = "<soap:Body><GetJsonResponse><GetJsonResult xmlns=\"u\">[{\"MENU_ID\":1,\"MENU_DESC\":\"A<b\"}]"
                + "</GetJsonResult></GetJsonResponse></soap:Body>";
        List rows = jcvfn._dsxml(ba, answer);
        assertEquals(1, rows.getSize());
        assertEquals("A<b", ((Map<?, ?>) rows.Get(0)).get("MENU_DESC"));
        // GetJson appears only as the start of longer tag names, and the lookup gives the text
        // null, so only an exact tag name matches.
        assertEquals("null", jcvfn._xmlgettagcontent(ba, answer, "GetJson"));
        // A SOAP fault without GetJsonResult gives an uninitialised List.
        assertFalse(jcvfn._dsxml(ba, "<soap:Body><soap:Fault/></soap:Body>").IsInitialized());
    }

    @Test
    public void deviceIdIsTheAndroidIdWhenTheSerialIsUnknownOrElseTheSerial() throws Exception {
        // With Robolectric's default serial the id is the Android ID, and the returned string
        // joins manufacturer, model and that id with " - ".
        assertEquals(Build.MANUFACTURER + " - " + Build.MODEL + " - " + Device.ANDROID_ID, jcvfn._getdeviceid(ba));
        assertEquals(Device.ANDROID_ID, jcvfn._sysmobileid);
        assertEquals(Build.MANUFACTURER + "|" + Build.MODEL + "|35", jcvfn._sysmobilemodel);
        String serial = Build.SERIAL;
        // Setting Build.SERIAL by reflection makes _getdeviceid use the serial instead; the
        // finally restores it so later tests see the default.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SN123");
        try {
            jcvfn._getdeviceid(ba);
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "SERIAL", serial);
        }
        assertEquals("SN123", jcvfn._sysmobileid);
    }

    @Test
    public void browserQueryAndLayoutHelpers() throws Exception {
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.browser.example";
        info.activityInfo.name = "org.browser.example.Main";
        // Registers one browser activity with the shadow package manager, so _queryintent finds it
        // and returns its package name.
        shadowOf(ba.context.getPackageManager()).addResolveInfoForIntent(browser, info);
        IntentWrapper w = new IntentWrapper();
        w.setObject(browser);
        assertEquals(java.util.List.of("org.browser.example"), jcvfn._queryintent(ba, w).getObject());
        ConcreteViewWrapper view = new ConcreteViewWrapper();
        view.setObject(new View(ba.context));
        view.setWidth(100);
        view.setHeight(40);
        DisplayMetrics dm = ba.context.getResources().getDisplayMetrics();
        // Tops for a 40 px view: flush with the bottom when the second flag is set, 70 px above it
        // otherwise, and 48 px higher still when the first flag is set.
        assertEquals(dm.heightPixels - 40, jcvfn._setviewinlayouttop(ba, view, false, true));
        assertEquals(dm.heightPixels - 48 - 70 - 40, jcvfn._setviewinlayouttop(ba, view, true, false));
        assertEquals(dm.heightPixels - 70 - 40, jcvfn._setviewinlayouttop(ba, view, false, false));
        // Horizontal centring uses integer division: (screen width minus 100) / 2.
        assertEquals((dm.widthPixels - 100) / 2, jcvfn._setviewinlayoutwidthcenter(ba, view));
    }
}
