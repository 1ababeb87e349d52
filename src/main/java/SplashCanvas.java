/*
 * A full-screen splash that paints the logo on black, centered horizontally. startApp shows it and
 * runs it on a thread, and after a second that thread moves on to the ad screen. On screens 150
 * pixels wide or narrower, the logo sits higher and is centered as if 100 pixels wide.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable {

  private Image logoImage;
  private static int screenWidth;
  private static int screenHeight;
  private int logoY = 104;
  private int logoWidth = 176;
  private static SplashCanvas instance;

  public static SplashCanvas getInstance() {
    if ((instance == null)) {
      instance = new SplashCanvas();
    }
    return instance;
  }

  public SplashCanvas() {
    instance = this;
    setFullScreenMode(true);
    screenWidth = getWidth();
    screenHeight = getHeight();
    // Both branches load the same image, and only logoY and logoWidth differ. For example, a
    // 128-wide screen centers the logo at (128 - 100) / 2 = 14.
    if ((screenWidth > 150)) {
      try {
        logoImage = Image.createImage("/logo_.png");
      } catch (Exception ex) {
      }
    } else {
      try {
        logoImage = Image.createImage("/logo_.png");
      } catch (Exception ex) {
      }
      logoY = 50;
      logoWidth = 100;
    }
  }

  protected final void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, screenWidth, screenHeight);
    // VCENTER makes logoY the logo's vertical middle.
    g.drawImage(logoImage, ((screenWidth - logoWidth) / 2), logoY, (((Graphics.VCENTER) | (Graphics.LEFT))));
  }

  protected final void keyPressed(int keyCode) {
  }

  /**
   * Runs on its own thread, started by startApp: after one second shows the ads and their
   * countdown, then clears the singleton so getInstance would build a new splash.
   */
  public final void run() {
    try {
      Thread.sleep(1000);
    } catch (Exception ex) {
    }
    (DetEctoplasm.getInstance()).show(AdCanvas.getInstance());
    Thread t = new Thread(AdTimer.getInstance());
    t.start();
    instance = null;
  }
}
