/*
 * Launches DetEctoplasm once per JVM in MicroEmulator's Headless runner and gives tests a user's
 * view of it. That view covers the current screen, commands chosen by field name, canvases painted
 * to offscreen images and read pixel by pixel, and URLs the emulator reported. Every wait polls
 * until a timeout and then returns quietly, so each one is followed by its own assertion.
 */
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/** Starts the MIDlet once per JVM in MicroEmulator's Headless and drives it as a user does. */
final class Phone {

    /** What MicroEmulator tells the user, platformRequest's URLs among it. */
    static final List<String> messages = new CopyOnWriteArrayList<>();

    /**
     * Synchronized and guarded by the MIDlet instance, so a second call in the same JVM launches
     * nothing and only waits up to 5 seconds for a current screen. The listener is added before
     * launch so early messages are kept.
     */
    static synchronized void start() {
        if (DetEctoplasm.getInstance() == null) {
            Message.addListener((level, title, text, throwable) -> messages.add(text));
            Headless.main(new String[] {"--appclassloader", "system", "DetEctoplasm"});
        }
        waitFor(() -> shown() != null, 5000);
    }

    static Displayable shown() {
        return Display.getDisplay(DetEctoplasm.getInstance()).getCurrent();
    }

    /**
     * Checks every 20 ms until the condition holds or time runs out, and returns either way. An
     * interrupt becomes an unchecked IllegalStateException.
     */
    static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void assertShown(Displayable screen) {
        waitFor(() -> shown() == screen, 3000);
        assertSame(screen, shown());
    }

    static void assertRequested(String url) {
        // A message matches only when it ends with ': ' and the URL.
        waitFor(() -> messages.stream().anyMatch(m -> m.endsWith(": " + url)), 3000);
        assertTrue(url + " not requested in " + messages,
                messages.stream().anyMatch(m -> m.endsWith(": " + url)));
    }

    /** Chooses one of the screen's own commands, by its field name. */
    static void choose(Displayable screen, String commandField) {
        ((CommandListener) screen).commandAction((Command) field(screen, commandField), screen);
    }

    static Object field(Object owner, String name) {
        // Walks from the object's class up through its superclasses, so private fields declared in
        // a parent are found. A name found nowhere throws IllegalArgumentException.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Paints the canvas as the phone would and returns the picture. */
    static Image paint(Canvas canvas) throws Exception {
        Image picture = Image.createImage(canvas.getWidth(), canvas.getHeight());
        // getDeclaredMethod looks only in the canvas's own class, so paint must be declared there
        // and not just inherited.
        Method paint = canvas.getClass().getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(canvas, picture.getGraphics());
        return picture;
    }

    static int pixel(Image picture, int x, int y) {
        int[] rgb = new int[1];
        picture.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masking the alpha byte leaves 0xRRGGBB, the form the tests compare against.
        return rgb[0] & 0xffffff;
    }

    /** Whether any pixel of the picture's rectangle has that colour. */
    static boolean has(Image picture, int rgb, int x, int y, int width, int height) {
        // Scans column by column and stops at the first match: x 0 with width 3 checks columns 0
        // to 2.
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                if (pixel(picture, i, j) == rgb) {
                    return true;
                }
            }
        }
        return false;
    }
}
