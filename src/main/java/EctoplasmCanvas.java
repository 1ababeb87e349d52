/*
 * Shows a camera snapshot with a cyan sweep line and, when the detector's arc widths were large
 * enough, an ectoplasm image of random type and position. The image is revealed as the sweep
 * passes it. run captures the snapshot from the detector canvas's videoControl, picks the type and
 * position, starts the GraphUpdater thread and repaints. lineStartX, lineEndX and revealWidth are
 * reset in run and are public, and paint draws from them. Back returns to the detector canvas and
 * restarts its scanning threads. Fire or Details opens the entity form for the found type.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EctoplasmCanvas extends Canvas

  implements Runnable, CommandListener {
  private int screenWidth;
  private int screenHeight;
  private Font titleFont;
  private Font currentFont;
  private int gameAction = 0;
  private byte[] snapshotData;
  private Image snapshotImage;
  private int snapshotWidth;
  private int snapshotHeight;
  private int snapshotX = 0;
  /**
   * Top and bottom x of the sweep line; paint also uses lineStartX to decide when the image and
   * the result banner appear.
   */
  public int lineStartX;
  public int lineEndX;
  private int ectoplasmType;
  private Image ectoplasmImage;
  private Random random;
  public int ectoplasmX;
  /**
   * Count of leftmost image columns drawn; drawRegion throws if this exceeds the image width.
   */
  public int revealWidth;
  private int ectoplasmY;
  private int ectoplasmHeight;
  public int ectoplasmWidth = 0;
  private Command backCommand;
  private Command detailsCommand;


  private static EctoplasmCanvas instance;


  /**
   * The constructor also assigns instance, so the most recently constructed canvas is the one
   * returned.
   */
  public static EctoplasmCanvas getInstance() {
    if (instance == null) {
      instance = new EctoplasmCanvas();
    }
    return instance;
  }

  public EctoplasmCanvas() {
    instance = this;

    backCommand = new Command("Back", Command.BACK, 0);
    detailsCommand = new Command("Details", Command.OK, 1);

    setFullScreenMode(true);
    // Read after switching to full-screen mode so the size covers the whole display.
    screenWidth = getWidth();
    screenHeight = getHeight();

    // Screens lower than 200 pixels are drawn as 208 pixels high
    if (screenHeight < 200) {
      screenHeight = 208;
    }


    titleFont = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL);

    addCommand(backCommand);
    addCommand(detailsCommand);
    setCommandListener(this);
  }

  protected final void paint(Graphics g) 	{
    g.setColor(0x00);
    g.fillRect(0, 0, screenWidth, screenHeight);

    if (snapshotImage != null) {
      // VCENTER at 10 + height/2 puts the snapshot's top edge at y = 10, horizontally centred like
      // snapshotX.
      g.drawImage(snapshotImage, (screenWidth - snapshotWidth)/2, 10 + snapshotHeight/2, Graphics.VCENTER | Graphics.LEFT);
      g.setColor(0x17f6f5);
      // The line runs from the screen top to the snapshot's bottom edge.
      g.drawLine(lineStartX, 0, lineEndX, 10 + snapshotHeight);

      if (ectoplasmImage != null) {
        if (lineStartX >= ectoplasmX) {
          // Only the first revealWidth columns of the image are drawn, and only once the sweep has
          // reached ectoplasmX.
          g.drawRegion(ectoplasmImage, 0, 0, revealWidth, ectoplasmHeight, 0, ectoplasmX, ectoplasmY, Graphics.TOP | Graphics.LEFT);
        }
      }

      if (ectoplasmImage == null) {
        // The banner shows only once the sweep's top end reaches the right edge, e.g. lineStartX
        // >= 176 on a 176-pixel-wide screen.
        if (lineStartX >= screenWidth) {
          g.setFont(titleFont);
          currentFont = g.getFont();
          g.setColor(0xffffff);
          g.fillRect(0, 0, screenWidth, 15);
          g.setColor(0x000000);
          g.drawString("No Ectoplasm Found", (screenWidth - currentFont.stringWidth("No Ectoplasm Found"))/2, 1, Graphics.TOP | Graphics.LEFT);
        }
      }

      if (ectoplasmImage != null) {
        if (lineStartX >= screenWidth) {
          g.setFont(titleFont);
          currentFont = g.getFont();
          g.setColor(0xffffff);
          g.fillRect(0, 0, screenWidth, 15);
          g.setColor(0xff0000);
          g.drawString("Ectoplasm Found!", (screenWidth - currentFont.stringWidth("Ectoplasm Found!"))/2, 1, Graphics.TOP | Graphics.LEFT);
        }
      }
    }
  }

  protected final void keyPressed(int keyCode) 	{
    gameAction = getGameAction(keyCode);

    // Fire key shows the details
    if (gameAction == Canvas.FIRE) {
      // Without ectoplasm the Fire key does nothing.
      if (ectoplasmImage != null) {
        EntityInfoForm.getInstance().deleteAll();
        EntityInfoForm.getInstance().setTitle("Ectoplasm type " + ectoplasmType);
        // Types run from 1 to 5, so entityDescriptions needs at least six entries.
        EntityInfoForm.getInstance().append(EntityInfoForm.getInstance().entityDescriptions[ectoplasmType]);

        DetEctoplasm.getInstance().show(EntityInfoForm.getInstance());
      }
    }
  }

  public final void commandAction(Command c, Displayable d)     {
    if (c == backCommand) {
    	// lowSignal is cleared before showing the detector again, then its three runnables each
    	// get a new thread.
    	DetectorCanvas.getInstance().lowSignal = false;
    	DetEctoplasm.getInstance().show(DetectorCanvas.getInstance());

      // Start the scanning
      new Thread(DetectorCanvas.getInstance()).start();
      new Thread(ScanAnimator.getInstance()).start();
      new Thread(SignalSimulator.getInstance()).start();

    } else if (c == detailsCommand) {
      if (ectoplasmImage != null) {
        EntityInfoForm.getInstance().deleteAll();
        EntityInfoForm.getInstance().setTitle("Ectoplasm type " + ectoplasmType);
        EntityInfoForm.getInstance().append(EntityInfoForm.getInstance().entityDescriptions[ectoplasmType]);

        DetEctoplasm.getInstance().show(EntityInfoForm.getInstance());
      }
    }
  }

  public final void run() 	{
	  // Reset first so the sweep starts at the left edge for every new snapshot.
	  lineStartX = 0;
	  lineEndX = 0;
	  revealWidth = 0;

    // Try-catch block in case it can't get proper data - acts as fail safe
    try {
      // Take a snapshot from the video control
      snapshotData = DetectorCanvas.getInstance().videoControl.getSnapshot(null);
      // Any failure while capturing or decoding lands in the outer catch, which returns to
      // scanning.
      snapshotImage = Image.createImage(snapshotData, 0, snapshotData.length);
      snapshotHeight = snapshotImage.getHeight();
      snapshotWidth = snapshotImage.getWidth();

      snapshotX = (screenWidth - snapshotWidth)/2;

      random = new Random();

      // Randomize an ectoplasm type
      ectoplasmType = ((random.nextInt()>>>1) % 5) + 1;

      // Check if the arc widths are big enough to detect ectoplasm
      if (DetectorCanvas.getInstance().leftArcWidth >= 32 || DetectorCanvas.getInstance().rightArcWidth >= 22) {
        // Load the correct ectoplasm image
        try {
          // Images are /g1.png to /g5.png; on a load failure the field keeps its earlier value,
          // and if that is null the getHeight call throws into the outer catch.
          ectoplasmImage = Image.createImage("/g"+ectoplasmType+".png");
        }
        catch (Exception e) {}

        ectoplasmHeight = ectoplasmImage.getHeight();
        ectoplasmWidth = ectoplasmImage.getWidth();

        // Position the ectoplasm image randomly within the snapshot
        ectoplasmY = (random.nextInt()>>>1) % (snapshotHeight + 1 - 10) + 10;
        // The divisor simplifies to snapshotWidth + 1, so x spans snapshotX to snapshotX +
        // snapshotWidth; a 160-wide snapshot on a 176 screen gives 8..168.
        ectoplasmX = (random.nextInt()>>>1) % ((snapshotWidth + snapshotX + 1) - snapshotX) + snapshotX;
      } else {
        // Clearing any earlier result makes paint show the not-found banner.
        ectoplasmImage = null;
      }

      // Start the graph animation
      new Thread(GraphUpdater.getInstance()).start();

      this.repaint();
    } catch (Exception e) {
      // Fall back to scanning
      DetectorCanvas.getInstance().lowSignal = false;
      DetEctoplasm.getInstance().show(DetectorCanvas.getInstance());
      new Thread(DetectorCanvas.getInstance()).start();
      new Thread(ScanAnimator.getInstance()).start();
      new Thread(SignalSimulator.getInstance()).start();
    }
  }
}
