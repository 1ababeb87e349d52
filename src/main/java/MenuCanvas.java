/*
 * Main menu drawn as a two-row list, Detect and a site entry. Up and Down move the selection and
 * Fire acts on it, and soft-key commands offer the same actions. Starting detection clears the
 * low-signal banner, shows the detector canvas and starts three threads: the canvas itself, the
 * scan animator and the signal simulator. Info opens the about form, Cool links and the second row
 * open web pages through the MIDlet, and Exit quits.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuCanvas extends Canvas implements CommandListener {
  
    private Command infoCommand;
    private Command detectCommand;
    private Command exitCommand;
    private Command linksCommand;
    /**
     * Static, so the size read by the last constructed menu applies. It is read with full-screen
     * mode off, so the size excludes the soft-key area.
     */
    private static int screenWidth;
    private static int screenHeight;
    private int lineHeight;
    private int drawIndex = 0;
    /**
     * The highlighted row, which keyPressed keeps between 0 and maxIndex.
     */
    private int selectedIndex = 0;
    private int gameAction = 0;
    private Font menuFont;
    /**
     * Index of the last row, which matches the two rows that paint draws.
     */
    private int maxIndex = 1;
    private static MenuCanvas instance;
    
    public static MenuCanvas getInstance() {
        if(instance == null) { instance = new MenuCanvas(); }
        return instance;
    }
    
    public  MenuCanvas() {
        instance = this;
        setTitle("DetEctoplasm");
        menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        lineHeight = menuFont.getHeight();
        setFullScreenMode(false);
        screenWidth = getWidth();
        screenHeight = getHeight();
        exitCommand = new Command("Exit", Command.EXIT, 0);
        infoCommand = new Command("Info", Command.OK, 1);
        detectCommand = new Command("Detect", Command.OK, 0);
        linksCommand = new Command("Cool links", Command.OK, 2);
        addCommand(infoCommand);
        addCommand(detectCommand);
        addCommand(linksCommand);
        addCommand(exitCommand);
        setCommandListener(this);
        
    }
    
    public final void commandAction(Command c, Displayable d) {
        if((c == exitCommand)) {
            (DetEctoplasm.getInstance()).quit();
        }
        else if((c == infoCommand)) {
            (DetEctoplasm.getInstance()).show(AboutForm.getInstance());
        }
        else if((c == linksCommand)) {
            try {
                (DetEctoplasm.getInstance()).platformRequest("http://filesite.example/sites.php?id=plasm");
            } catch (IOException ex) {
            }
        } else if((c == detectCommand)) {
            (DetectorCanvas.getInstance()).lowSignal = false;
            (DetEctoplasm.getInstance()).show(DetectorCanvas.getInstance());
            // Each simulator's run replaces its runner field, so a loop still running from an
            // earlier Detect ends at its next check.
            Thread t = new Thread(DetectorCanvas.getInstance());
            t.start();
            Thread t0 = new Thread(ScanAnimator.getInstance());
            t0.start();
            Thread t1 = new Thread(SignalSimulator.getInstance());
            t1.start();
        }
    }
    
    protected final void paint(Graphics g) {
        drawIndex = 0;
        g.setFont(menuFont);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0x99);
        // The highlight bar sits behind the selected row and is two pixels taller than a line,
        // covering the 2-pixel text offset.
        g.fillRect(0, (lineHeight * selectedIndex), screenWidth, (lineHeight + 2));
        // drawIndex counts rows as they are drawn, so each row is white when selected and blue
        // otherwise.
        if((drawIndex == selectedIndex)) { g.setColor(0xffffff); } else { g.setColor(0x17a7f0); };
        g.drawString("Detect", 2, ((lineHeight * drawIndex) + 2), ((Graphics.LEFT) | (Graphics.TOP)));
        drawIndex++;
        if((drawIndex == selectedIndex)) { g.setColor(0xffffff); } else { g.setColor(0x17a7f0); };
        g.drawString("Ghostmeter-mobi.example", 2, ((lineHeight * drawIndex) + 2), ((Graphics.LEFT) | (Graphics.TOP)));
        drawIndex++;
    }
    
    protected final void keyPressed(int keyCode) {
        gameAction = getGameAction(keyCode);
        // Up and Down are checked separately and stop at the ends, so a press past the first or
        // last row does nothing.
        if(((gameAction == Canvas.UP) && (selectedIndex > 0))) {
           selectedIndex--;
           repaint();
        }
        if(((gameAction == Canvas.DOWN) && (selectedIndex < maxIndex))) {
            selectedIndex++;
            repaint();
        }
        if((gameAction == Canvas.FIRE)) {
            // Case 0 repeats the Detect command. Case 1 opens the site, and any failure there is
            // ignored.
            switch (selectedIndex) {
                case 0:
                    (DetectorCanvas.getInstance()).lowSignal = false;
                    (DetEctoplasm.getInstance()).show(DetectorCanvas.getInstance());
                    Thread t = new Thread(DetectorCanvas.getInstance());
                    t.start();
                    Thread t0 = new Thread(ScanAnimator.getInstance());
                    t0.start();
                    Thread t1 = new Thread(SignalSimulator.getInstance());
                    t1.start();
                    break;
                case 1:
                    try {
                        (DetEctoplasm.getInstance()).platformRequest("http://www.ghostmeter-mobi.example/?id=plasm");
                    } catch (IOException ex) {
                    }
            }
        }
    }
    
}
