/*
 * Entry point of the application. It keeps itself in a static field so screens can reach it, and
 * it switches screens through show. startApp reads the video-capture system property: when it is
 * "false" the error alert is shown, otherwise the splash is shown and run on a new thread, which
 * leads on to the ads. quit releases the camera before telling the platform the MIDlet has ended.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class DetEctoplasm extends MIDlet {

  private static DetEctoplasm instance = null;
  private Thread worker;

  public final void show(Displayable displayable) {
    Display.getDisplay(this).setCurrent(displayable);
  }

  public static DetEctoplasm getInstance() {
    return instance;
  }

  public final void quit() {
    destroyApp(false);
    notifyDestroyed();
  }

  public DetEctoplasm() {
    // getInstance returns null until this constructor has run.
    instance = this;
  }

  /**
   * Closes the camera player unless there is none or it is already closed; getInstance builds
   * DetectorCanvas, and its camera, if none exists yet.
   */
  protected void destroyApp(boolean unconditional) {
    if (((DetectorCanvas.getInstance()).cameraPlayer != null)
        && ((DetectorCanvas.getInstance()).cameraPlayer.getState() != Player.CLOSED)) {
      (DetectorCanvas.getInstance()).cameraPlayer.close();
    }
  }

  protected void pauseApp() {
  }

  protected void startApp() {
    if ("false".equals(System.getProperty("supports.video.capture"))) {
      ErrorAlert.getInstance().setTitle("Bluetooth Error");
      ErrorAlert.getInstance().setString("Activate Bluetooth please.");
      instance.show(ErrorAlert.getInstance());
    } else {
      try {
        show(SplashCanvas.getInstance());
        worker = new Thread(SplashCanvas.getInstance());
        worker.start();
      } catch (Exception ex) {
        ErrorAlert.getInstance().setTitle("Error");
        ErrorAlert.getInstance().setString(("Error: " + ex));
        instance.show(ErrorAlert.getInstance());
      }
    }
  }
}
