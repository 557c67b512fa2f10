// The start command: runs the app on Robolectric, its host, with the stand-in servers, and delivers the user's steps.
// Usage: AppStart [--offline] [--data DIR] [--shots DIR] step...   where a step is
//   NAME          a tap on the view with that designer name or, for a view made in code, that text
//   menu:TITLE    a tap on the options-menu item with that title
//   NAME=TEXT     typing TEXT into the view NAME
//   back          the back key
package catalog.stubs;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    public static void main(String[] args) {
        List<String> steps = new ArrayList<>(Arrays.asList(args));
        for (int i = 0; i < steps.size(); i++) {
            String option = steps.get(i);
            if (option.equals("--offline")) {
                System.setProperty("catalog.ping.host", "offline.invalid");
            } else if (option.equals("--data") || option.equals("--shots")) {
                System.setProperty("start." + option.substring(2), steps.remove(i + 1));
            } else {
                continue;
            }
            steps.remove(i--);
        }
        System.setProperty("start.steps", String.join("\u0001", steps));
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        File shots = new File(System.getProperty("start.shots", "target/screens"));
        shots.mkdirs();
        Device device = new Device(new File(System.getProperty("start.data", "stubs/sample-data")));
        System.out.println("Stand-in servers on 127.0.0.1; data " + device.dataDir + ", mail " + device.mailDir);
        try {
            device.launch();
            show(device, shots, 0, "start");
            String[] steps = System.getProperty("start.steps", "").split("\u0001");
            for (int n = 0; n < steps.length && !steps[n].isEmpty() && !device.ended(); n++) {
                String step = steps[n];
                if (step.equals("back")) {
                    device.back();
                } else if (step.startsWith("menu:")) {
                    device.menu(step.substring(5));
                } else if (step.contains("=")) {
                    device.type(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
                } else {
                    device.tap(step);
                }
                show(device, shots, n + 1, step);
            }
        } finally {
            device.stop();
        }
    }

    private static void show(Device device, File shots, int n, String step) throws Exception {
        System.out.println("== " + n + ": " + step);
        System.out.print(device.report());
        if (device.current() != null) {
            String name = String.format("%02d-%s.png", n, device.current().getClass().getSimpleName());
            System.out.println("  screenshot: " + device.screenshot(new File(shots, name)));
        }
    }
}
