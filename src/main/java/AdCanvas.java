/*
 * Shows one ad screen, chosen at random, with its title and subtitle drawn on white. Select or
 * Fire opens the matching link through the MIDlet's platformRequest. One index picks from the
 * three parallel arrays, so they must keep equal length. A separate timer later calls
 * showOkButton, which adds the Ok command and a hint line, and Ok then goes to the main menu.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class AdCanvas extends Canvas implements CommandListener {
	private Command selectCommand = new Command("Select", Command.OK, 1);
	private Command okCommand = new Command("Ok", Command.OK, 0);
	private int keyAction = 0;
	/**
	 * Holds 1 once showOkButton has run, and paint draws the hint only then.
	 */
	private int okShown = 0;
	private static AdCanvas instance;
	private static String[] adTitles = { "Visit the site", "Free games at",
			"Free stuffs at", "Free software" };
	private static String[] adSubtitles = { "Toolsite.example", "Gamesite.example",
			"Filesite.example", "" };
	private static String[] adUrls = { 
		"http://toolsite.example/?id=plasma",
		"http://gamesite.example/?id=plasma", 
		"http://filesite.example/?id=plasma",
		"http://gamesite.example/ads.php?id=plasma" };
	private Random random;
	private int adIndex = 0;
	private Font titleFont;
	private Font hintFont;

	public static AdCanvas getInstance() {
		if (instance == null) {
			instance = new AdCanvas();
		}
		return instance;
	}

	public AdCanvas() {
		random = new Random();
		addCommand(selectCommand);
		setCommandListener(this);
		// The unsigned shift drops the sign bit, so the remainder is 0 to 3, one of the four ads.
		// For example, -7 >>> 1 is 2147483644, which gives index 0.
		adIndex = (random.nextInt() >>> 1) % 4;
		titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM);
		hintFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_SMALL);
	}

	public final void paint(Graphics g) {
		g.setColor(0xff, 0xff, 0xff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setFont(titleFont);
		g.setColor(0xff);
		g.drawString(adTitles[adIndex], 2, 5, ((Graphics.LEFT)
				| (Graphics.TOP)));
		// The subtitle is drawn two pixels below the bottom of the title line.
		g.drawString(adSubtitles[adIndex], 2,
				(7 + titleFont.getHeight()), ((Graphics.LEFT) | (Graphics.TOP)));
		if (okShown == 1) {
			g.setFont(hintFont);
			g.setColor(0x9900);
			g.drawString("Click Ok to Continue", 2, titleFont.getHeight()+25,
					((Graphics.LEFT) | (Graphics.TOP)));
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == selectCommand) {
			// If the platform request throws, the ad canvas is shown again instead of passing the
			// exception on.
			try {
				(DetEctoplasm.getInstance()).platformRequest(adUrls[adIndex]);

			} catch (Exception ex) {

				(DetEctoplasm.getInstance()).show(AdCanvas.getInstance());

			}
		} else if (c == okCommand) {

			(DetEctoplasm.getInstance()).show(MenuCanvas.getInstance());

		}

	}

	protected final void keyPressed(int key) {
		keyAction = getGameAction(key);
		if (keyAction == Canvas.FIRE) {
			try {
				(DetEctoplasm.getInstance()).platformRequest(adUrls[adIndex]);

			} catch (Exception ex) {

				(DetEctoplasm.getInstance()).show(AdCanvas.getInstance());

			}
		}
	}

	public final void showOkButton() {

		addCommand(okCommand);
		okShown = 1;
	}

}
