import java.util.Random;

/**
 * Drives the bottom trace on DetectorCanvas: a flat line to a random spot, two arcs, then a flat
 * line to the right edge, repeated until stop.
 */
public final class ScanAnimator implements Runnable {

  private Random random;
  private int decayCount = 0;
  private int riseCount = 0;
  private int frameIndex = 0;
  private int sweepCount = 0;
  private int frameTotal = 0;
  private boolean stopped = false;
  /** The thread of the latest run; the loops of an earlier one end when it changes. */
  private Thread runner;
  private static ScanAnimator instance;
  private int screenWidth;

  /**
   * Reads the canvas width once, so DetectorCanvas is built here if it does not exist yet.
   */
  public ScanAnimator() {
    screenWidth = (DetectorCanvas.getInstance()).screenWidth;
  }

  public static ScanAnimator getInstance() {
    if ((instance == null)) {
      instance = new ScanAnimator();
    }
    return instance;
  }

  public final void run() {
    stopped = false;
    runner = Thread.currentThread();
    decayCount = 0;
    riseCount = 0;
    frameIndex = 0;
    sweepCount = 0;
    (DetectorCanvas.getInstance()).leadLength = 0;
    (DetectorCanvas.getInstance()).leftArcStep = 0;
    (DetectorCanvas.getInstance()).rightArcStep = 0;
    (DetectorCanvas.getInstance()).tailLength = 0;
    while ((stopped == false) && (runner == Thread.currentThread())) {
      random = new Random();
      // >>> 1 clears the sign bit so each modulus is non-negative. Peak position is
      // 30..screenWidth-10; for 176 that is 30 + n % 137, giving 30..166. Arc widths are 5..40 and
      // 8..30.
      frameTotal = (((random.nextInt() >>> 1) % (((screenWidth - 10) + 1) - 30)) + 30);
      (DetectorCanvas.getInstance()).leftArcWidth = (((random.nextInt() >>> 1) % (((40) + 1) - 5)) + 5);
      (DetectorCanvas.getInstance()).rightArcWidth = (((random.nextInt() >>> 1) % (((30) + 1) - 8)) + 8);
      (DetectorCanvas.getInstance()).peakX = frameTotal;
      // Counters and canvas fields are reset every cycle so the previous trace disappears before
      // the next one.
      riseCount = 0;
      decayCount = 0;
      frameIndex = 0;
      sweepCount = 0;
      (DetectorCanvas.getInstance()).leadLength = 0;
      (DetectorCanvas.getInstance()).leftArcStep = 0;
      (DetectorCanvas.getInstance()).rightArcStep = 0;
      (DetectorCanvas.getInstance()).tailLength = 0;
      // flat line up to the random peak position
      while ((frameIndex < frameTotal) && (runner == Thread.currentThread())) {
        (DetectorCanvas.getInstance()).repaint();
        frameIndex++;
        (DetectorCanvas.getInstance()).leadLength = frameIndex;
        try {
          Thread.sleep(50);
        } catch (Exception ex) {
        }
      }
      // the two arcs of the peak
      while ((decayCount < 12) && (runner == Thread.currentThread())) {
        (DetectorCanvas.getInstance()).repaint();
        // Each arc takes 12 steps of 15 degrees, a half circle; the second starts only after the
        // first ends. riseCount feeds leftArcStep and decayCount feeds rightArcStep.
        if (riseCount < 12) {
          riseCount += 1;
          (DetectorCanvas.getInstance()).leftArcStep = riseCount;
        } else {
          decayCount += 1;
          (DetectorCanvas.getInstance()).rightArcStep = decayCount;
        }
        try {
          Thread.sleep(10);
        } catch (Exception ex) {
        }
      }
      // flat line from the peak to the right edge
      while ((frameIndex <= (screenWidth - 10)) && (runner == Thread.currentThread())) {
        (DetectorCanvas.getInstance()).repaint();
        frameIndex++;
        sweepCount++;
        (DetectorCanvas.getInstance()).tailLength = sweepCount;
        try {
          Thread.sleep(50);
        } catch (Exception ex) {
        }
      }
    }
  }

  /**
   * Only sets the flag; the outer loop sees it after the current cycle finishes.
   */
  public final void stop(boolean b) {
    stopped = true;
  }
}
