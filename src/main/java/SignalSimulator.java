/*
 * Drives the detector's kinetic bar on its own thread. Every 250 ms it writes a random
 * kineticLevel drawn from a 31-value window starting at a base level, and the base is chosen again
 * every 40 ticks. stop sets a flag that ends the loop at its next check, and a newer run ends an
 * older one by replacing runner.
 */
import java.util.Random;

public final class SignalSimulator implements Runnable {
  
    private Random random;
    private int ticks = 0;
    private int targetLevel = 0;
    private boolean stopped = false;
    /** The thread of the latest run; an earlier one's loop ends when it changes. */
    private Thread runner;
    private static SignalSimulator instance;
    private int screenWidth;
    
    public  SignalSimulator() {
        screenWidth = (DetectorCanvas.getInstance()).screenWidth;
    }
    
    public static SignalSimulator getInstance() {
        if(instance == null) {
            instance = new SignalSimulator();
        }
        return instance;
    }
    
    public final void run() {
        random = new Random();
        // The base ranges from 5 to screenWidth - 50. For example, a width of 176 gives (n % 122)
        // + 5, which is 5 to 126.
        targetLevel = (((random.nextInt() >>> 1) % (((screenWidth - 50) + 1) - 5)) + 5);
        (DetectorCanvas.getInstance()).kineticLevel = 0;
        stopped = false;
        runner = Thread.currentThread();
        while((stopped == false) && (runner == Thread.currentThread())) {
            // pick a new base level every 40 ticks
            if((ticks >= 40)) {
                ticks = 0;
                random = new Random();
                targetLevel = (((random.nextInt() >>> 1) % (((screenWidth - 50) + 1) - 5)) + 5);
            }
            (DetectorCanvas.getInstance()).kineticLevel = (((random.nextInt() >>> 1) % ((((targetLevel + 30) + 1) - targetLevel))) + targetLevel);
            try {
                Thread.sleep(250);
            } catch(Exception ex) {
            }
            ticks++;
        }
    }
    
    public final void stop(boolean b) {
        stopped = true;
    }
    
}
