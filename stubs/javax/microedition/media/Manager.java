// Stand-in for the phone's camera: the JSR-135 Manager, ahead of MicroEmulator 2.0.4's own, whose
// createPlayer(String) answers null for every locator. Only "capture://video" is served, and
// not on a phone whose supports.video.capture property is "false".
package javax.microedition.media;

import java.io.IOException;

public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (!"capture://video".equals(locator)
                || "false".equals(System.getProperty("supports.video.capture"))) {
            throw new MediaException("No player for " + locator);
        }
        return new CameraPlayer();
    }
}
