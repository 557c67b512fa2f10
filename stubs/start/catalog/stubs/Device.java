// Stands in for the Android device and its user: under Robolectric it starts the app's process, creates the
// activities and services that the app starts, lets the main looper and the background work run, delivers taps,
// typing and the back key, and reports what the screen, dialogs, toasts and outgoing intents show.
package catalog.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class Device {
    private static final String PACKAGE = "jcv.Catalog";
    /** This device's Android id (Settings.Secure.ANDROID_ID), which a real device always has. */
    public static final String ANDROID_ID = "5f3c9a7e21d04b68";
    private static final String[] MODULES = {"main", "about", "updateinfo", "menu", "submenu", "videoplayer", "starter",
            "httputils2service"};
    public final File dataDir;
    public final File mailDir;
    private final StandIns standIns;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    /** What the app sent to other apps, and the dialogs and toasts it showed. */
    public final List<Intent> outgoing = new ArrayList<>();
    public final List<String> dialogs = new ArrayList<>();
    public final List<String> toasts = new ArrayList<>();
    private int reportedIntents;
    private int reportedDialogs;
    private int reportedToasts;
    private int shownDialogs;
    private int shownToasts;
    private boolean ended;

    /** Starts the stand-in servers on a copy of the data folder, and a new app process. */
    public Device(File data) throws Exception {
        dataDir = Files.createTempDirectory("catalog-data").toFile();
        copy(data.toPath(), dataDir.toPath());
        mailDir = Files.createTempDirectory("catalog-mail").toFile();
        standIns = StandIns.start(dataDir, mailDir);
        newProcess();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                ANDROID_ID);
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
    }

    /** A new process: the modules' process-wide state starts anew, as Android gives it. */
    private static void newProcess() throws Exception {
        // Only the listed modules' fields with these names are reset, and every other static keeps
        // its value, unlike a new Android process, where all static state starts afresh.
        for (String module : MODULES) {
            for (Field f : Class.forName(PACKAGE + "." + module).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    switch (f.getName()) {
                        case "processBA", "mostCurrent", "previousOne" -> f.set(null, null);
                        case "isFirst" -> f.set(null, true);
                        case "processGlobalsRun", "afterFirstLayout" -> f.set(null, false);
                        default -> { }
                    }
                }
            }
        }
        Class<?> starterHelper = Class.forName("anywheresoftware.b4a.objects.ServiceHelper$StarterHelper");
        Field created = starterHelper.getDeclaredField("starterCreated");
        created.setAccessible(true);
        created.set(null, false);
    }

    public void stop() {
        standIns.stop();
    }

    /** Launches the app's launcher activity and waits until the app is idle. */
    public void launch() throws Exception {
        start(new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), PACKAGE + ".main"));
        settle();
    }

    public Activity current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (top != null && !top.get().isFinishing()) {
            top.pause();
        }
        activities.add(Robolectric.buildActivity(cls, intent).setup());
        if (top != null && !top.get().isFinishing()) {
            top.stop();
        }
    }

    /** Does Android's part once: started services and activities, finished activities. True when it did anything. */
    private boolean lifecycle() throws Exception {
        boolean busy = false;
        Application app = RuntimeEnvironment.getApplication();
        // A service that is already running is not started again, and this intent never reaches
        // it, unlike Android, which calls onStartCommand for every start of a running service.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; busy = true) {
            Class<?> cls = Class.forName(i.getComponent().getClassName());
            if (services.stream().noneMatch(s -> s.getClass() == cls)) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> serviceClass = (Class<? extends Service>) cls;
                services.add(Robolectric.buildService(serviceClass, i).create().startCommand(0, 1).get());
            }
        }
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; busy = true) {
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(PACKAGE)) {
                start(i);
            } else {
                // Intents for other apps are only recorded and nothing handles them, so the app's
                // top activity stays resumed, unlike Android, where the other app's activity would
                // come to the front.
                outgoing.add(i);
            }
        }
        for (int n = activities.size() - 1; n >= 0; n--) {
            ActivityController<? extends Activity> c = activities.get(n);
            if (c.get().isFinishing()) {
                boolean top = n == activities.size() - 1;
                if (top) {
                    c.pause();
                }
                c.stop().destroy();
                activities.remove(n);
                busy = true;
                if (top && !activities.isEmpty() && !current().isFinishing()) {
                    activities.get(activities.size() - 1).restart().resume();
                }
            }
        }
        if (!ended && ShadowProcess.wasKilled(android.os.Process.myPid())) {
            ended = true;
            busy = true;
        }
        return busy;
    }

    /**
     * Runs the main looper, the delayed tasks due within a second and the lifecycle, until nothing has happened for
     * 800 ms of real time (the background work posts its results to the main looper), or for 60 s at most.
     */
    public void settle() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        long quietSince = start;
        long advanced = 0;
        while (System.currentTimeMillis() - quietSince < 800 && System.currentTimeMillis() - start < 60000) {
            boolean busy = !looper.isIdle();
            while (!looper.isIdle()) {
                looper.runOneTask();
                lifecycle(); // as Android, which pauses a finished activity before the messages queued after it
            }
            long next = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            // A delayed task due more than about 1.1 s ahead, or after 5 s of clock already
            // advanced in this call, does not run here, unlike on a device, where time simply
            // passes.
            if (looper.getNextScheduledTaskTime().toMillis() > 0 && next <= 1100 && advanced < 5000) {
                ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(Math.max(next, 0)));
                advanced += Math.max(next, 1);
                busy = true;
            }
            busy |= lifecycle();
            busy |= record();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(20);
            }
        }
    }

    /** Collects the dialogs and toasts shown since the last look. */
    private boolean record() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        boolean any = false;
        for (; shownDialogs < shown.size(); shownDialogs++, any = true) {
            Dialog d = shown.get(shownDialogs);
            // Dialogs other than AlertDialogs are counted as seen but not listed.
            if (d instanceof AlertDialog) {
                dialogs.add(shadowOf((AlertDialog) d).getTitle() + " | " + shadowOf((AlertDialog) d).getMessage());
            }
        }
        // When several toasts appear between two looks, only the latest text is kept.
        if (ShadowToast.shownToastCount() > shownToasts) {
            shownToasts = ShadowToast.shownToastCount();
            toasts.add(ShadowToast.getTextOfLatestToast());
            any = true;
        }
        return any;
    }

    /** The visible view whose designer name (its tag) or text is the given one. */
    public View find(String name) {
        Activity a = current();
        View found = find(a.getWindow().getDecorView(), name, true);
        return found != null ? found : find(a.getWindow().getDecorView(), name, false);
    }

    private static View find(View v, String name, boolean byTag) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (byTag ? name.equalsIgnoreCase(String.valueOf(v.getTag()))
                : v instanceof TextView && name.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), name, byTag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void tap(String name) throws Exception {
        View v = find(name);
        if (v == null) {
            throw new IllegalArgumentException("No view '" + name + "' on " + describe());
        }
        // performClick reaches the click listener even when the view is disabled or covered by a
        // dialog, unlike a real tap.
        v.performClick();
        settle();
    }

    /**
     * setText replaces the whole text in one change, without focus or key events, unlike typing
     * through the keyboard.
     */
    public void type(String name, String text) throws Exception {
        ((EditText) find(name)).setText(text);
        settle();
    }

    /** Taps the options-menu item with this title. */
    public void menu(String title) throws Exception {
        RoboMenu menu = new RoboMenu(current());
        // Only onCreateOptionsMenu runs, on a fresh menu, and onPrepareOptionsMenu never does,
        // unlike Android, which calls it before showing the menu.
        current().onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                ((org.robolectric.fakes.RoboMenuItem) item).click();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("No menu item '" + title + "' on " + describe());
    }

    public void back() throws Exception {
        Activity a = current();
        // The key always goes to the activity, even while a dialog is showing, unlike Android,
        // where the dialog's window receives it first.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    public boolean ended() {
        return ended;
    }

    /** The current screen: the activity, its title, and each visible view's name and text. */
    public String describe() {
        Activity a = current();
        if (a == null) {
            return "(no activity)\n";
        }
        StringBuilder sb = new StringBuilder("[" + a.getClass().getSimpleName() + "] " + a.getTitle() + "\n");
        views(a.findViewById(android.R.id.content), sb);
        return sb.toString();
    }

    private static void views(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        if (v.getTag() instanceof String || (text != null && !text.isEmpty())) {
            sb.append("  ").append(v.getTag() instanceof String ? v.getTag() + " " : "").append('[')
                    .append(v.getClass().getSimpleName()).append(']');
            sb.append(text == null ? "" : ": \"" + text.replace("\n", "\\n") + "\"").append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** What happened since the last report: screen, new dialogs, toasts and outgoing intents. */
    public String report() {
        StringBuilder sb = new StringBuilder(describe());
        for (; reportedDialogs < dialogs.size(); reportedDialogs++) {
            sb.append("  dialog: ").append(dialogs.get(reportedDialogs).replace("\n", "\\n")).append('\n');
        }
        for (; reportedToasts < toasts.size(); reportedToasts++) {
            sb.append("  toast: ").append(toasts.get(reportedToasts)).append('\n');
        }
        for (; reportedIntents < outgoing.size(); reportedIntents++) {
            Intent i = outgoing.get(reportedIntents);
            sb.append("  intent: ").append(i.getAction()).append(" type=").append(i.getType()).append(" data=")
                    .append(i.getData()).append('\n');
        }
        if (ended) {
            sb.append("  (the app ended its process)\n");
        }
        return sb.toString();
    }

    /** Draws the current screen into a PNG file. */
    public File screenshot(File file) throws IOException {
        // Only the activity's decor view is drawn, so dialogs and toasts, which have windows of
        // their own, are not in the picture.
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
