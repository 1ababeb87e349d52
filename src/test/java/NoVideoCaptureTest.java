/*
 * Starts the MIDlet on a phone without video capture and expects the error alert first. Its links
 * command must request a URL and keep the alert shown, and its exit must end the MIDlet without
 * any camera player having been made.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * A phone without video capture, so no camera either; a JVM of its own, as it
 * ends the MIDlet.
 */
public class NoVideoCaptureTest {

    @Test
    public void noVideoCaptureShowsErrorAlertWhoseExitEndsTheMidlet() {
        System.setProperty("supports.video.capture", "false");
        Phone.start();
        ErrorAlert alert = ErrorAlert.getInstance();
        Phone.assertShown(alert);
        assertEquals("Bluetooth Error", alert.getTitle());
        assertEquals("Activate Bluetooth please.", alert.getString());
        Phone.choose(alert, "linksCommand");
        Phone.assertRequested("http://gamesite.example/ads.php?id=plasmerr");
        assertSame(alert, Phone.shown());
        Phone.choose(alert, "exitCommand");
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != DetEctoplasm.getInstance(), 3000);
        assertTrue(MIDletBridge.getCurrentMIDlet() != DetEctoplasm.getInstance());
        assertNull(DetectorCanvas.getInstance().cameraPlayer);
    }
}
