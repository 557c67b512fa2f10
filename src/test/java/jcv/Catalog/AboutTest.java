/*
 * Drives the about screen of an app whose settings mark it inactive, and checks the authorisation
 * request it sends. Each test starts through unauthorisedWithRequestPanel, which rewrites the app
 * settings and taps the button that shows the request panel. The tests then type the contact
 * fields, tap send, and read what the Device records: the requests file in its data directory,
 * mail files in its mail directory, dialogs, toasts, outgoing intents and whether the activity
 * ended. The admin mail given to the helper decides whether the mail can go out.
 */
package jcv.Catalog;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import catalog.stubs.Device;
import java.io.File;
import java.nio.file.Files;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest extends CatalogBase {
    /**
     * The last dialog after a successful request; the other tests check that it never appears when
     * the request stops early.
     */
    static final String SENT = "Sample Catalog | Se ha enviado la solicitud de aprobacion\n"
            + "Por favor espere la respuesta del administrador del sistema";

    /**
     * Reads the text of a view that Device.find resolves by name; a view that is not a TextView
     * throws ClassCastException.
     */
    String text(String name) {
        return ((TextView) d.find(name)).getText().toString();
    }

    void unauthorisedWithRequestPanel(String adminMail) throws Exception {
        // Two (from, to) edits: APP_ACTIVE is turned off and the admin mail is swapped for
        // adminMail, so a malformed address makes only the mail step fail.
        launch("\"APP_ACTIVE\": 1", "\"APP_ACTIVE\": 0", "admin@mail.example", adminMail);
        d.tap("btnSendActiveRequest");
        assertEquals(View.VISIBLE, d.find("pnlRegistro").getVisibility());
    }

    @Test
    public void authorisationRequestIsStoredAndMailedToAdmin() throws Exception {
        unauthorisedWithRequestPanel("admin@mail.example");
        assertTrue(d.current() instanceof about);
        assertEquals("SALIR APP", text("btnExit"));
        assertEquals("Version: 1 (1.0)", text("lblVersion"));
        assertEquals("Modelo: " + jcvfn._sysmobilemodel, text("lblPhoneModel"));
        d.tap("imgPoweredBy");
        d.tap("imgProweredBy2");
        assertEquals("http://www.vendor.example/", d.outgoing.get(0).getDataString());
        assertEquals("http://www.partner.example/", d.outgoing.get(1).getDataString());
        assertEquals(Intent.ACTION_VIEW, d.outgoing.get(1).getAction());
        d.type("txtNombre", "Ana O'Neil");
        d.type("txtMail", "ana@client.example");
        d.type("txtEmpresa", "Acme SA");
        // The send button is tapped here by its caption, while the other tests tap btnRegistro.
        d.tap("ENVIAR AUTORIZACION");
        JSONArray requests = new JSONArray(Files.readString(new File(d.dataDir, "requests.json").toPath()));
        JSONObject r = requests.getJSONObject(0);
        assertEquals(1, requests.length());
        assertEquals(Device.ANDROID_ID, r.getString("DEVICE_ID"));
        assertEquals("Ana O'Neil", r.getString("NOMBRE"));
        assertEquals("ana@client.example", r.getString("MAIL"));
        assertEquals("Acme SA", r.getString("EMPRESA"));
        File sent = new File(d.mailDir, "mail-1.eml");
        // The mail file may be written after the tap returns, so the device is settled up to five
        // times until mail-1.eml exists; if it never does, readString below throws.
        for (int i = 0; i < 5 && !sent.exists(); i++) {
            d.settle();
        }
        String mail = Files.readString(sent.toPath());
        assertTrue(mail, mail.contains("admin@mail.example"));
        assertTrue(mail, mail.contains("Nombre:Ana O'Neil"));
        // Only the last dialog is compared, wrapped in a one-element list so that a mismatch
        // prints both lists.
        assertEquals(java.util.List.of(SENT), d.dialogs.subList(d.dialogs.size() - 1, d.dialogs.size()));
        assertTrue(d.ended());
    }

    @Test
    public void requestNeedsConnectionAndContactData() throws Exception {
        unauthorisedWithRequestPanel("admin@mail.example");
        // With the ping host unreachable, the connection check stops the request before anything
        // is stored.
        offline(true);
        d.tap("btnRegistro");
        assertEquals("Actualizar Datos Autorizacion | Sin conexion a Internet.\nPor favor, verificar y probar mas tarde.",
                d.dialogs.get(d.dialogs.size() - 1));
        assertFalse(new File(d.dataDir, "requests.json").exists());
        offline(false);
        d.type("txtNombre", "Al");
        d.type("txtMail", "al@client.example");
        d.type("txtEmpresa", "Acme SA");
        d.tap("btnRegistro");
        // The contact-data message is expected, and no mail, no success dialog and no exit may
        // follow.
        assertTrue(d.dialogs.contains("Sample Catalog | Debe cargar su nombre , Email y empresa para contacto"));
        assertEquals(0, d.mailDir.list().length);
        assertFalse(d.dialogs.contains(SENT));
        assertFalse(d.ended());
        Files.writeString(new File(d.dataDir, "requests.json").toPath(), "x"); // the stand-in fails the request
        d.tap("btnRegistro");
        // The failed store surfaces as a toast that starts with Error:, and the toast list is
        // printed if it does not.
        assertTrue(d.toasts.toString(), d.toasts.get(d.toasts.size() - 1).startsWith("Error: "));
    }

    @Test
    public void appStaysWhenTheMailIsNotSent() throws Exception {
        // An admin address without a domain makes sending fail, so the send-error dialog must show
        // and the app must stay open.
        unauthorisedWithRequestPanel("admin@");
        d.type("txtNombre", "Ana");
        d.type("txtMail", "ana@client.example");
        d.type("txtEmpresa", "Acme SA");
        d.tap("btnRegistro");
        assertTrue(d.dialogs.contains("Sample Catalog | Error al enviar la solicitud de aprobacion\n"
                + "Por favor contacte administrador del sistema"));
        assertFalse(d.dialogs.contains(SENT));
        assertFalse(d.ended());
    }
}
