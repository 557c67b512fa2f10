// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a.objects;

import android.widget.VideoView;

/** A video view that plays a file. */
public class VideoViewWrapper extends ViewWrapper<VideoView> {
    public void LoadVideo(String dir, String fileName) {
        getObject().setVideoPath(new java.io.File(dir, fileName).getAbsolutePath());
    }

    public void Play() {
        getObject().start();
    }
}
