/**
 * Counts down on its own thread, writing the remaining seconds into the ad canvas title once a
 * second, then adds the Ok command there and repaints it. The loop runs while elapsed is at most
 * ten, so titles from 10 down to 0 appear.
 */
public final class AdTimer implements Runnable {
  
    private static AdTimer instance;
    private int elapsed = 0;
    private int totalSeconds = 10;
    public static AdTimer getInstance() {
        
        if(instance == null) {
            instance = new AdTimer();
            
        }
        return instance;
    }
    
    public final void run() {
  
        elapsed = 0;
        totalSeconds = 10;
        while((elapsed <= totalSeconds)) {
            AdCanvas.getInstance().setTitle(("Ads (" + (totalSeconds - elapsed) + " sec)"));
            try {
                Thread.sleep(1000);
                elapsed++;
            } catch (Exception ex) {
            }
        }
        AdCanvas.getInstance().showOkButton();
        AdCanvas.getInstance().repaint();
    }
    
   
    
}
