// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a.keywords;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.objects.ViewWrapper;

import java.util.LinkedHashMap;

/** What the designer scripts call: scaling a layout's views to the device's size. */
public class LayoutBuilder {
    private static double scaleRate;
    private static double width = 320;
    private static double height = 480;
    private static double density = 1;

    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<?> vw;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }

    public static void setScreen(int layoutWidth, int layoutHeight, float layoutDensity) {
        width = layoutWidth;
        height = layoutHeight;
        density = layoutDensity;
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /** The factor for this device: 1 on a 320 x 480 dip screen, growing with the screen by the scale rate. */
    public static double getScale() {
        return 1 + scaleRate * ((width + height) / (density * (320 + 480)) - 1);
    }

    /** Scales each view's position, size and text by the factor. */
    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        double scale = getScale();
        for (ViewWrapperAndAnchor v : views.values()) {
            ViewWrapper<?> vw = v.vw;
            vw.setLeft((int) Math.round(vw.getLeft() * scale));
            vw.setTop((int) Math.round(vw.getTop() * scale));
            if (vw.getWidth() > 0) {
                vw.setWidth((int) Math.round(vw.getWidth() * scale));
            }
            if (vw.getHeight() > 0) {
                vw.setHeight((int) Math.round(vw.getHeight() * scale));
            }
            View view = vw.getObject();
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tv.getTextSize() * scale));
            }
        }
    }
}
