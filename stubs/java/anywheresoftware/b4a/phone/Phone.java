// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import anywheresoftware.b4a.BA;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class Phone {
    /** Runs the command; what it prints goes into the two builders. Returns its exit code. */
    public int Shell(String command, String[] args, StringBuilder stdOut, StringBuilder stdErr)
            throws IOException, InterruptedException {
        ArrayList<String> words = new ArrayList<>(Arrays.asList(command.trim().split("\\s+")));
        if (args != null) {
            words.addAll(Arrays.asList(args));
        }
        Process process = new ProcessBuilder(words).start();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        Thread errReader = new Thread(() -> readAll(process.getErrorStream(), err));
        errReader.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        readAll(process.getInputStream(), out);
        errReader.join();
        int exitCode = process.waitFor();
        if (stdOut != null) {
            stdOut.append(out.toString(StandardCharsets.UTF_8));
        }
        if (stdErr != null) {
            stdErr.append(err.toString(StandardCharsets.UTF_8));
        }
        return exitCode;
    }

    private static void readAll(InputStream in, ByteArrayOutputStream out) {
        try {
            in.transferTo(out);
        } catch (IOException ignored) {
            // the process ended
        }
    }

    public String GetSettings(String name) {
        String value = Settings.Secure.getString(BA.applicationContext.getContentResolver(), name);
        return value == null ? "" : value;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static class PhoneIntents {
        public Intent OpenBrowser(String uri) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
    }

    /** Keeps the device awake while a long task runs. */
    public static class PhoneWakeState {
        private static PowerManager.WakeLock wakeLock;

        @SuppressWarnings("deprecation")
        public void KeepAlive(BA ba, boolean brightScreen) {
            ReleaseKeepAlive();
            PowerManager pm = (PowerManager) ba.context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(brightScreen ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    : PowerManager.SCREEN_DIM_WAKE_LOCK, "B4A:KeepAlive");
            wakeLock.acquire();
        }

        public void ReleaseKeepAlive() {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }
}
