// Stand-in for the phone's camera, which MicroEmulator 2.0.4 lacks: a Player that is its own
// VideoControl, keeps its state, shows no video and snaps one plain grey 160x120 frame as PNG.
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

final class CameraPlayer implements Player, VideoControl {

    private int state = UNREALIZED;

    public void realize() {
        state = REALIZED;
    }

    /**
     * Keeps the state, where a JSR-135 player would reach PREFETCHED.
     */
    public void prefetch() {
    }

    public void start() {
        state = STARTED;
    }

    public void stop() {
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    /**
     * Keeps the state, where a JSR-135 player drops from PREFETCHED to REALIZED.
     */
    public void deallocate() {
    }

    public void close() {
        state = CLOSED;
    }

    public int getState() {
        return state;
    }

    /**
     * Only the short name matches here, while JSR-135 also accepts the fully qualified control
     * class name.
     */
    public Control getControl(String controlType) {
        return "VideoControl".equals(controlType) ? this : null;
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplaySize(int width, int height) {
    }

    public void setVisible(boolean visible) {
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        BufferedImage frame = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics g = frame.getGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(frame, "png", png);
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
        return png.toByteArray();
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video";
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener playerListener) {
    }

    public void removePlayerListener(PlayerListener playerListener) {
    }
}
