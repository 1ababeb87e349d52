/*
 * Drives one DetEctoplasm MIDlet from splash and ads through menu, about, links, detection,
 * analysis, details and help to exit. It checks screens, titles, requested URLs, pixel colours,
 * camera states and background threads. Name order alone fixes the sequence, so renaming a step
 * can move it ahead of the state it needs. The helpers write the detector's signal fields directly
 * before firing its analyze command, wait for the analysis sweep and count threads by class. Phone
 * issues the commands, paints the screens and reads their pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The program's jobs, in the order a user walks them through one running MIDlet: each test
 * starts on the screen the one before it left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DetEctoplasmTest {

    /**
     * Colours are plain 0xRRGGBB values, because Phone.pixel strips the alpha byte before any
     * comparison.
     */
    private static final int YELLOW = 0xf4e100;
    private static final int RED = 0xff0000;
    private static final int WHITE = 0xffffff;

    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    /**
     * Kinetic level at which the bar turns red, as step06 checks. It is three quarters of the
     * screen width less 50, rounded down: a 240-pixel screen gives 190 * 3 / 4 = 142.
     */
    private static int threshold() {
        return (DetectorCanvas.screenWidth - 50) * 3 / 4;
    }

    /**
     * The arc widths and level go straight into the detector's fields right before analyzeCommand
     * fires, so the command reads the test's values instead of ones the running trace produced.
     */
    private static void analyze(int kineticLevel, int leftArcWidth, int rightArcWidth) {
        DetectorCanvas detector = DetectorCanvas.getInstance();
        detector.leftArcWidth = leftArcWidth;
        detector.rightArcWidth = rightArcWidth;
        detector.kineticLevel = kineticLevel;
        Phone.choose(detector, "analyzeCommand");
    }

    /** Back from the analysis, then a pause so the restarted trace has drawn its new arcs. */
    private static void scanAgain() throws InterruptedException {
        Phone.choose(EctoplasmCanvas.getInstance(), "backCommand");
        Phone.assertShown(DetectorCanvas.getInstance());
        Thread.sleep(300);
    }

    /**
     * Waits up to 15 seconds for the analysis line to pass the right edge, then paints. On timeout
     * it paints anyway, and the caller's pixel checks fail.
     */
    private static Image sweptAnalysis() throws Exception {
        EctoplasmCanvas analysis = EctoplasmCanvas.getInstance();
        Phone.waitFor(() -> analysis.lineStartX >= analysis.getWidth(), 15000);
        return Phone.paint(analysis);
    }

    /**
     * Counts live threads that have a frame of the named class anywhere in their stack. The break
     * counts a thread once even when the class appears in several frames. Names are unqualified,
     * like the default-package classes passed in.
     */
    private static int running(String className) {
        int running = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(className)) {
                    running++;
                    break;
                }
            }
        }
        return running;
    }

    @Test
    public void step01StartUpShowsSplashThenAdCountdownThenOk() throws Exception {
        // Phone.start returns once a screen is current, so the first one seen must be the splash,
        // checked by one logo pixel and one black pixel.
        Displayable splash = Phone.shown();
        assertTrue(splash instanceof SplashCanvas);
        Image logo = Phone.paint((Canvas) splash);
        assertEquals(0x17a7f0, Phone.pixel(logo, 88, 104));
        assertEquals(0, Phone.pixel(logo, 88, 10));

        AdCanvas ad = AdCanvas.getInstance();
        Phone.assertShown(ad);
        Set<String> titles = new HashSet<>();
        // Polls every 20 ms and keeps every title seen, so each one-second countdown title is
        // caught before it changes. The wait ends at zero or after 13 seconds.
        Phone.waitFor(() -> {
            titles.add(ad.getTitle());
            return titles.contains("Ads (0 sec)");
        }, 13000);
        // All eleven titles, 10 down to 0, must have appeared, so a skipped second fails here.
        for (int left = 0; left <= 10; left++) {
            assertTrue(titles + " lacks " + left, titles.contains("Ads (" + left + " sec)"));
        }
        // MIDP has no public getter for a screen's commands, so Displayable's getCommands is
        // reached through reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Phone.waitFor(() -> Phone.field(ad, "okShown").equals(1), 2000);
        assertTrue(((Vector<?>) commands.invoke(ad)).contains(Phone.field(ad, "okCommand")));
        assertTrue(Phone.has(Phone.paint(ad), 0x9900, 0, 0, ad.getWidth(), ad.getHeight()));
    }

    @Test
    public void step02AdLinkRequestsTheAdsUrl() {
        // The URL is taken from adUrls at the current adIndex before selecting, so it is the ad on
        // screen when the link was chosen.
        AdCanvas ad = AdCanvas.getInstance();
        String url = ((String[]) Phone.field(ad, "adUrls"))[(Integer) Phone.field(ad, "adIndex")];
        Phone.choose(ad, "selectCommand");
        Phone.assertRequested(url);
        // Clearing the log makes the next check prove that the FIRE key made its own request,
        // instead of matching the command's earlier message.
        Phone.messages.clear();
        ad.keyPressed(ad.getKeyCode(Canvas.FIRE));
        Phone.assertRequested(url);
        assertSame(ad, Phone.shown());
    }

    @Test
    public void step03aOkOpensTheMenuAndDownMovesTheHighlight() throws Exception {
        Phone.choose(AdCanvas.getInstance(), "okCommand");
        MenuCanvas menu = MenuCanvas.getInstance();
        Phone.assertShown(menu);
        int lineHeight = (Integer) Phone.field(menu, "lineHeight");
        // Row 0 starts highlighted: pixel (0, 1) is 0x000099. After DOWN that pixel is black, and
        // the colour appears one lineHeight lower, in row 1.
        assertEquals(0x99, Phone.pixel(Phone.paint(menu), 0, 1));
        menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
        Image picture = Phone.paint(menu);
        assertEquals(0, Phone.pixel(picture, 0, 1));
        assertEquals(0x99, Phone.pixel(picture, 0, lineHeight + 1));
    }

    @Test
    public void step03bMenuHighlightStaysWithinRowsZeroToOne() {
        // Step03a left the highlight on row 1. A further DOWN keeps it there and two UPs stop at
        // 0, so the index stays within 0..1.
        MenuCanvas menu = MenuCanvas.getInstance();
        menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
        assertEquals(1, Phone.field(menu, "selectedIndex"));
        menu.keyPressed(menu.getKeyCode(Canvas.UP));
        menu.keyPressed(menu.getKeyCode(Canvas.UP));
        assertEquals(0, Phone.field(menu, "selectedIndex"));
    }

    @Test
    public void step04InfoShowsAboutAndBackReturnsToMenu() {
        Phone.choose(MenuCanvas.getInstance(), "infoCommand");
        AboutForm about = AboutForm.getInstance();
        Phone.assertShown(about);
        assertTrue(((StringItem) about.get(0)).getText().startsWith("Detectoplasm v. 1.0"));
        Phone.choose(about, "backCommand");
        Phone.assertShown(MenuCanvas.getInstance());
    }

    @Test
    public void step05MenuLinksRequestTheirUrls() {
        MenuCanvas menu = MenuCanvas.getInstance();
        Phone.choose(menu, "linksCommand");
        Phone.assertRequested("http://filesite.example/sites.php?id=plasm");
        // Step03b left row 0 highlighted, so one DOWN moves to row 1 and FIRE opens that row's
        // link.
        menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
        menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
        Phone.assertRequested("http://www.ghostmeter-mobi.example/?id=plasm");
        assertSame(menu, Phone.shown());
    }

    @Test
    public void step06DetectStartsCameraKineticBarAndTrace() throws Exception {
        Phone.choose(MenuCanvas.getInstance(), "detectCommand");
        DetectorCanvas detector = DetectorCanvas.getInstance();
        Phone.assertShown(detector);
        assertEquals(Player.STARTED, detector.cameraPlayer.getState());
        assertEquals(false, Phone.field(detector, "stopping"));
        int level = detector.kineticLevel;
        // Recording the level and waiting for it to change shows that something updates it in the
        // background without the test touching it.
        Phone.waitFor(() -> detector.kineticLevel != level, 3000);
        assertTrue(detector.kineticLevel != level);
        // Waiting for leadLength above 5 lets the trace be drawn before its pixel is read, at x =
        // 1 and 27 rows below the video area.
        Phone.waitFor(() -> detector.leadLength > 5, 3000);
        int trace = (Integer) Phone.field(detector, "videoHeight") + 18 + 9;
        assertEquals(0x17f6f5, Phone.pixel(Phone.paint(detector), 1, trace));
    }

    @Test
    public void step06KineticBarTurnsRedAtThreshold() throws Exception {
        DetectorCanvas detector = DetectorCanvas.getInstance();
        // One below the threshold gives yellow at (21, 5) and the threshold itself gives red, so
        // the switch happens at >=, not >.
        detector.kineticLevel = threshold() - 1;
        assertEquals(YELLOW, Phone.pixel(Phone.paint(detector), 21, 5));
        detector.kineticLevel = threshold();
        assertEquals(RED, Phone.pixel(Phone.paint(detector), 21, 5));
    }

    @Test
    public void step07LowSignalBelowThresholdClearsAfterOneDelay() throws Exception {
        DetectorCanvas detector = DetectorCanvas.getInstance();
        // One below the threshold, arcs of 40 and 30 do not open the analysis. Instead lowSignal
        // is set, the top-left pixel turns white and the detector stays shown.
        analyze(threshold() - 1, 40, 30);
        long pressed = System.currentTimeMillis();
        assertTrue(detector.lowSignal);
        assertEquals(WHITE, Phone.pixel(Phone.paint(detector), 1, 1));
        // The level is set again because the running simulator keeps changing it, and the FIRE
        // press must meet the same low signal.
        detector.kineticLevel = threshold() - 1;
        detector.keyPressed(detector.getKeyCode(Canvas.FIRE));
        Thread.sleep(200);
        // Exactly one DelayTask thread is alive 200 ms after the second low-signal press.
        assertEquals(1, running("DelayTask"));
        Phone.waitFor(() -> !detector.lowSignal, 3000);
        assertFalse(detector.lowSignal);
        // lowSignal must clear no sooner than 1400 ms after the first press, with up to 3 seconds
        // allowed.
        assertTrue(System.currentTimeMillis() - pressed >= 1400);
        assertSame(detector, Phone.shown());
    }

    @Test
    public void step08aAnalyzeAtThresholdRevealsEntityBehindTheLine() throws Exception {
        // At the threshold, a left arc of 32 meets the find rule from step08c. The detector, scan
        // animator and signal simulator have all stopped once analysis is shown.
        analyze(threshold(), 32, 8);
        assertEquals(true, Phone.field(DetectorCanvas.getInstance(), "stopping"));
        assertEquals(true, Phone.field(ScanAnimator.getInstance(), "stopped"));
        assertEquals(true, Phone.field(SignalSimulator.getInstance(), "stopped"));
        EctoplasmCanvas analysis = EctoplasmCanvas.getInstance();
        Phone.assertShown(analysis);
        Image picture = sweptAnalysis();
        int x = analysis.ectoplasmX;
        int y = (Integer) Phone.field(analysis, "ectoplasmY");
        // 5 rows down, below the result banner
        assertEquals(0x66ff66, Phone.pixel(picture, x, y + 5));
        // The red result banner lies within the top 15 rows.
        assertTrue(Phone.has(picture, RED, 0, 0, analysis.getWidth(), 15));
    }

    @Test
    public void step08bFailedSnapshotReturnsToScanning() throws Exception {
        scanAgain();
        DetectorCanvas detector = DetectorCanvas.getInstance();
        VideoControl camera = detector.videoControl;
        // With no video control no snapshot can be taken: the detector stays shown and its
        // stopping flag must return to false.
        detector.videoControl = null;
        try {
            analyze(threshold(), 32, 8);
            Phone.assertShown(detector);
            Phone.waitFor(() -> Phone.field(detector, "stopping").equals(false), 3000);
            assertEquals(false, Phone.field(detector, "stopping"));
        } finally {
            // The control is restored whatever the outcome, or every later step would run without
            // a camera.
            detector.videoControl = camera;
        }
    }

    @Test
    public void step08cFindNeedsLeftArcOf32OrRightArcOf22() throws Exception {
        Thread.sleep(300); // the fallback restarted the trace: let it draw its new arcs
        EctoplasmCanvas analysis = EctoplasmCanvas.getInstance();
        // Arcs of 31 and 21 are one short of both limits, so no entity image is made. The corner
        // stays white, the banner has no red, and the grey 160-pixel-wide camera frame sits
        // centred below the 15-row banner.
        analyze(threshold(), 31, 21);
        Phone.assertShown(analysis);
        Image picture = sweptAnalysis();
        assertNull(Phone.field(analysis, "ectoplasmImage"));
        assertEquals(WHITE, Phone.pixel(picture, 0, 0));
        assertEquals(0x808080, Phone.pixel(picture, (analysis.getWidth() - 160) / 2, 15));
        assertFalse(Phone.has(picture, RED, 0, 0, analysis.getWidth(), 15));
        // With no entity, neither the details command nor FIRE leaves the analysis screen.
        Phone.choose(analysis, "detailsCommand");
        analysis.keyPressed(analysis.getKeyCode(Canvas.FIRE));
        assertSame(analysis, Phone.shown());

        scanAgain();
        // A right arc of 22 suffices even with the left arc at 5. The image is polled because it
        // may appear after the screen does.
        analyze(threshold(), 5, 22);
        Phone.assertShown(analysis);
        Phone.waitFor(() -> Phone.field(analysis, "ectoplasmImage") != null, 3000);
        assertNotNull(Phone.field(analysis, "ectoplasmImage"));
    }

    @Test
    public void step09DetailsShowEntityTypeAndBackReturnsToAnalysis() {
        EctoplasmCanvas analysis = EctoplasmCanvas.getInstance();
        // The type of the entity found at the end of step08c also indexes entityDescriptions.
        int type = (Integer) Phone.field(analysis, "ectoplasmType");
        EntityInfoForm details = EntityInfoForm.getInstance();
        Phone.choose(analysis, "detailsCommand");
        Phone.assertShown(details);
        assertEquals("Ectoplasm type " + type, details.getTitle());
        assertEquals(1, details.size());
        assertEquals(EntityInfoForm.entityDescriptions[type], ((StringItem) details.get(0)).getText());
        Phone.choose(details, "backCommand");
        Phone.assertShown(analysis);
        // FIRE opens the same details, and the size check shows that reopening adds no second
        // item.
        analysis.keyPressed(analysis.getKeyCode(Canvas.FIRE));
        Phone.assertShown(details);
        assertEquals(1, details.size());
        Phone.choose(details, "backCommand");
        Phone.assertShown(analysis);
    }

    @Test
    public void step10BackFromAnalysisRestartsScanning() throws Exception {
        DetectorCanvas detector = DetectorCanvas.getInstance();
        // Back must clear stopping and restart the animator, and the level must start changing
        // again.
        Phone.choose(EctoplasmCanvas.getInstance(), "backCommand");
        Phone.assertShown(detector);
        Phone.waitFor(() -> Phone.field(detector, "stopping").equals(false)
                && Phone.field(ScanAnimator.getInstance(), "stopped").equals(false), 3000);
        assertEquals(false, Phone.field(detector, "stopping"));
        assertEquals(false, Phone.field(ScanAnimator.getInstance(), "stopped"));
        int level = detector.kineticLevel;
        Phone.waitFor(() -> detector.kineticLevel != level, 3000);
        assertTrue(detector.kineticLevel != level);

        // stopped and started again within one trace: the threads of the first start end
        analyze(threshold(), 5, 8);
        scanAgain();
        // The first start's threads may take a moment to end, so the counts are polled for up to 2
        // seconds before being asserted to be one each.
        Phone.waitFor(() -> running("ScanAnimator") == 1 && running("SignalSimulator") == 1, 2000);
        assertEquals(1, running("ScanAnimator"));
        assertEquals(1, running("SignalSimulator"));
    }

    @Test
    public void step11DetectorHelpLinksAndBack() {
        DetectorCanvas detector = DetectorCanvas.getInstance();
        Phone.choose(detector, "helpCommand");
        Phone.assertShown(HelpForm.getInstance());
        Phone.choose(HelpForm.getInstance(), "backCommand");
        Phone.assertShown(detector);
        Phone.choose(detector, "linksCommand");
        Phone.assertRequested("http://gamesite.example/ads.php?id=plasm");
        // Leaving the detector stops the camera without closing it, leaving it PREFETCHED, and
        // stops both background loops, so step11b can start them again.
        Phone.choose(detector, "backCommand");
        Phone.assertShown(MenuCanvas.getInstance());
        assertEquals(Player.PREFETCHED, detector.cameraPlayer.getState());
        assertEquals(true, Phone.field(ScanAnimator.getInstance(), "stopped"));
        assertEquals(true, Phone.field(SignalSimulator.getInstance(), "stopped"));
    }

    @Test
    public void step11bDetectAgainRestartsTheCamera() {
        DetectorCanvas detector = DetectorCanvas.getInstance();
        Phone.choose(MenuCanvas.getInstance(), "detectCommand");
        Phone.assertShown(detector);
        // The state is polled because the camera restart may lag the screen change. Going back to
        // the menu leaves step12 on the screen it starts from.
        Phone.waitFor(() -> detector.cameraPlayer.getState() == Player.STARTED, 3000);
        assertEquals(Player.STARTED, detector.cameraPlayer.getState());
        Phone.choose(detector, "backCommand");
        Phone.assertShown(MenuCanvas.getInstance());
    }

    @Test
    public void step12ExitClosesCameraAndEndsTheMidlet() {
        Phone.choose(MenuCanvas.getInstance(), "exitCommand");
        // Exit must close the camera, unlike back, which left it PREFETCHED, and end the MIDlet
        // within 3 seconds.
        assertEquals(Player.CLOSED, DetectorCanvas.getInstance().cameraPlayer.getState());
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != DetEctoplasm.getInstance(), 3000);
        assertTrue(MIDletBridge.getCurrentMIDlet() != DetEctoplasm.getInstance());
    }
}
