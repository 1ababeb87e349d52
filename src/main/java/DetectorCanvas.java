/*
 * Full-screen detector view: a live camera preview sits between a top band holding the kinetic bar
 * and a bottom band holding a scrolling waveform. Other threads write its public fields and call
 * repaint, so paint only reads them. kineticLevel comes from the signal simulator and the waveform
 * sizes come from the scan animator. Fire or Analyze compares kineticLevel to a threshold. At or
 * above it, both simulators stop and the ectoplasm canvas is shown with its own thread. Below it,
 * the Low Signal banner is raised and a DelayTask thread is started. run clears the Stopping
 * overlay and restarts the camera.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class DetectorCanvas extends Canvas implements Runnable, 
        CommandListener {
  
    /**
     * Set from getWidth in the constructor. The simulators and the graph updater read it through
     * the instance to size their ranges.
     */
    public static int screenWidth;
    /**
     * Forced to 208 on screens shorter than 200 pixels, and only the Stopping overlay uses it.
     */
    private static int screenHeight;
    private Font currentFont;
    private Image meterImage;
    private Font brandFont;
    private int gameAction = 0;
    private int barIndex = 0;
    private Command analyzeCommand;
    private Command linksCommand;
    private Command backCommand;
    private Command helpCommand;
    private static DetectorCanvas instance;
    private boolean stopping = false;
    /**
     * Set by a below-threshold Fire or Analyze. While it is true, the top band shows Low Signal
     * instead of the bar. The menu clears it before showing this canvas.
     */
    public boolean lowSignal = false;
    private int brandWidth = 0;
    private int tickCount = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * These fields hold the waveform state written by the scan animator. leadLength is the flat
     * line before the peak, and tailLength is the line after the arcs. leftArcStep and
     * rightArcStep count 15-degree arc steps, the two widths size each arc, and peakX is where the
     * first arc begins.
     */
    public int leadLength;
    public int leftArcStep;
    public int rightArcStep;
    public int tailLength;
    public int leftArcWidth;
    public int rightArcWidth;
    public int peakX;
    /**
     * Pixel length of the yellow bar. Reaching three quarters of screenWidth minus 50 counts as a
     * detection.
     */
    public int kineticLevel = 0;
    /**
     * Height of the top band. The preview starts at bandHeight - 1 and the bottom band starts at
     * videoHeight + bandHeight.
     */
    private int bandHeight = 18;
    /**
     * Stays null if creating the player failed. destroyApp closes it when it is present and not
     * already closed.
     */
    public Player cameraPlayer;
    public VideoControl videoControl;
    
    public static DetectorCanvas getInstance() {
        if(instance == null) { instance = new DetectorCanvas(); }
        return instance;
    }
    
    public  DetectorCanvas() {
        instance = this;
        analyzeCommand = new Command("Analyze", Command.OK, 0);
        backCommand = new Command("Back", Command.BACK, 3);
        helpCommand = new Command("Help", Command.OK, 1);
        linksCommand = new Command("Cool links", Command.OK, 2);
        try {
            // Any loading failure is ignored and leaves meterImage null.
            meterImage = Image.createImage("/mind.png");
        } catch(Exception ex) {
        }
        // Full-screen mode is set first so that the sizes read next reflect it.
        setFullScreenMode(true);
        
        screenWidth = getWidth();
        // Screens shorter than 200 pixels use a 176x144 preview and a fixed height of 208; all
        // others use 240x180.
        if(((screenHeight = getHeight())) < 200) {
            screenHeight = 208;
            videoWidth = 176;
            videoHeight = 144;
            
        } else {
            videoWidth = 240;
            videoHeight = 180;
        }
        // One tick line every 10 pixels. For example, a width of 176 gives 17, and paint draws
        // ticks 0 to 17.
        tickCount = (screenWidth/10);
        brandFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        brandWidth = brandFont.stringWidth("ghostmeter.example");
        try {
            // Any failure while creating, realizing or starting the camera is caught here. The
            // canvas then has no preview, and cameraPlayer may be null or unstarted.
            cameraPlayer = Manager.createPlayer("capture://video");
            cameraPlayer.realize();
            videoControl = (VideoControl)cameraPlayer.getControl("VideoControl");
            // Direct video draws the preview onto this canvas, which is why paint clips its bands
            // away from the preview rows.
            videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
            try {
                // The preview starts at row 17, the first row below the 17-row clip of the top
                // band.
                videoControl.setDisplayLocation(0, (bandHeight-1));
                videoControl.setDisplaySize(videoWidth, videoHeight);
            } catch(MediaException me) { }
            videoControl.setVisible(true);
            cameraPlayer.start();
        } catch(Exception ex) {
            
        }
        
        addCommand(analyzeCommand);
        addCommand(backCommand);
        addCommand(helpCommand);
        addCommand(linksCommand);
        setCommandListener(this);
        
    }
    
    protected final void paint(Graphics g) {
        // Each band is painted under its own clip so the video area between them is not overdrawn;
        // only the Stopping overlay is drawn over it.
        g.setClip(0, 0, screenWidth, (bandHeight-1));
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, (bandHeight-1));
        g.setColor(0x4400);
        g.setFont(brandFont);
        currentFont = g.getFont();
        if((lowSignal == true)) {
           g.setColor(0xffffff);
           g.fillRect(0, 0, screenWidth, 15);
           g.setColor(0);
           g.drawString("Low Signal", ((screenWidth - currentFont.stringWidth("Low Signal")) / 2), 1, ((Graphics.LEFT) | (Graphics.TOP)));
        }
        else {
           g.drawImage(meterImage, 2, 7, ((Graphics.VCENTER) | (Graphics.LEFT)));
           g.setColor(0xcccccc);
           // Outline of the bar track, 30 pixels narrower than the screen.
           g.drawRect(20, 3, (screenWidth - 30), 5);
           // the kinetic bar turns red once it reaches the detection threshold
           if((kineticLevel >= ((((screenWidth - 50)*3)) / 4))) {
              g.setColor(0xff0000);
           }
           else {
              g.setColor(0xf4e100);
           }
           g.fillRect(21, 4, kineticLevel, 4);
        }
        // The bottom band covers 50 rows starting right under the preview, for example at row 162
        // for a 144-high preview.
        g.setClip(0, (videoHeight + bandHeight), screenWidth, 50);
        g.setColor(0);
        g.fillRect(0, (videoHeight + bandHeight), screenWidth, 50);
        g.setColor(0x0e6896);
        g.fillRect(0, (videoHeight + bandHeight), screenWidth, 18);
        g.setColor(0x4000);
        barIndex = 0;
        // Tick lines are drawn at x = 0, 10, 20 and so on, up to 10 * tickCount.
        while((barIndex <= tickCount)) {
            g.drawLine((10 * barIndex), (videoHeight + bandHeight), (10 * barIndex), (videoHeight + bandHeight + 17));
            barIndex++;
        }
        g.drawLine(0, (videoHeight + bandHeight + 6), screenWidth, (videoHeight + bandHeight + 6));
        g.drawLine(0, (videoHeight + bandHeight + 11), screenWidth, (videoHeight + bandHeight + 11));
        g.drawLine(0, (videoHeight + bandHeight + 16), screenWidth, (videoHeight + bandHeight + 16));
        g.setColor(0x17f6f5);
        // The trace runs on row 9 of the band, leadLength pixels long from the left edge.
        g.fillRect(0, (videoHeight + bandHeight + 9), leadLength, 1);
        // The first arc starts at peakX once the flat line reaches it; a negative sweep of
        // 15 degrees per step runs clockwise from 180, drawing the upper half.
        if((leadLength >= peakX)) {
            g.drawArc(peakX, (videoHeight + bandHeight), leftArcWidth, 15, 180, (-15*leftArcStep));
        }
        // The second arc begins where the first ends, after all 12 left steps. Its positive sweep
        // turns counter-clockwise from 180, which draws the lower half.
        if((leftArcStep >= 12)) {
            g.drawArc((leftArcWidth + peakX), (videoHeight + bandHeight), (rightArcWidth - 1), 15, 180, (15*rightArcStep));
        }
        // The closing line starts past both arcs and grows with tailLength.
        g.fillRect((leftArcWidth + rightArcWidth + peakX), (videoHeight + bandHeight + 9), tailLength, 1);
        // The overlay widens the clip to the whole screen, so it covers the preview until run
        // clears stopping.
        if((stopping == true)) {
           g.setClip(0, 0, screenWidth, screenHeight);
           g.setColor(0xffffff);
           g.fillRect(4, ((screenHeight / 2) + 4), (screenWidth - 8), 30);
           g.setColor(0x138d66);
           g.drawRect(2, ((screenHeight / 2) + 2), (screenWidth - 5), 33);
           g.setColor(0);
           g.drawString("Stopping...", ((screenWidth - currentFont.stringWidth("Stopping...")) / 2), ((screenHeight / 2) + 8), ((Graphics.LEFT) | (Graphics.TOP)));
        }
        // The brand text is drawn under the last clip set: the bottom band's clip, or the full
        // screen while stopping. It sits 20 rows into the bottom band.
        g.drawString("ghostmeter.example", ((screenWidth - brandWidth) / 2), (videoHeight + bandHeight + 20), ((Graphics.LEFT) | (Graphics.TOP)));
    }
    
    protected final void keyPressed(int keyCode) {
        gameAction = getGameAction(keyCode);
        if((gameAction == Canvas.FIRE)) {
            // This is the same threshold that turns the bar red. For example, a width of 176 gives
            // (126 * 3) / 4 = 94.
            if((kineticLevel >= ((((screenWidth - 50)*3)) / 4))) {
                // Stops both simulators and raises the Stopping overlay. It then starts the
                // ectoplasm canvas thread and switches to that canvas.
                stopSimulation();
                lowSignal = false;
                Thread t = new Thread(EctoplasmCanvas.getInstance());
                t.start();
                (DetEctoplasm.getInstance()).show(EctoplasmCanvas.getInstance());
            }
            else {
              // Only one delay task starts while the banner is up. Further presses do nothing
              // until lowSignal is cleared.
              if(((lowSignal == false))) {
                lowSignal = true;
                Thread t = new Thread(DelayTask.getInstance());
                t.start();
              }
            }
        }
    }
    
    public final void commandAction(Command c, Displayable d) {
        // Back stops the camera before leaving, and any failure there is ignored. The next Detect
        // starts this canvas's run, which restarts the camera.
        if((c == backCommand)) {      
          try {
            cameraPlayer.stop();
          } catch(Exception ex) {
          }
          stopSimulation();
          (DetEctoplasm.getInstance()).show(MenuCanvas.getInstance());
        } else if((c == analyzeCommand)) {
                // Analyze repeats the Fire logic of keyPressed.
                if((kineticLevel >= ((((screenWidth - 50)*3)) / 4))) {
                    stopSimulation();
                    lowSignal = false;
                    Thread t = new Thread(EctoplasmCanvas.getInstance());
                    t.start();
                    (DetEctoplasm.getInstance()).show(EctoplasmCanvas.getInstance());
                }
                else {
                  if(((lowSignal == false))) {
                    lowSignal = true;
                    Thread t = new Thread(DelayTask.getInstance());
                    t.start();
                  }
                }
        }
        else if((c == linksCommand)) {
            try {
                (DetEctoplasm.getInstance()).platformRequest("http://gamesite.example/ads.php?id=plasm");
            } catch (IOException ex) {
            }
        } else if((c == helpCommand)) {
            (DetEctoplasm.getInstance()).show(HelpForm.getInstance());   
        }
    }
    
    /**
     * The menu runs this on its own thread to clear the Stopping overlay that stopSimulation sets,
     * and to start the camera again after Back stopped it.
     */
    public final void run() {
        stopping = false;
        try {
            cameraPlayer.start();
        } catch(Exception ex) {
        }
    }
    
    /**
     * Sets the stopped flag in both simulators, so their loops end at the next check of that flag.
     * It also makes the next paint show the Stopping overlay.
     */
    private void stopSimulation() {
        (ScanAnimator.getInstance()).stop(true);
        (SignalSimulator.getInstance()).stop(true);
        stopping = true;
    }
    
}
