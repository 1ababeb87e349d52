/**
 * Animates the ectoplasm canvas on its own thread. Every 50 ms it repaints and then moves a
 * vertical scan line one pixel, from 1 up to maxProgress + 1. Once the line reaches ectoplasmX,
 * each step hands the canvas the current reveal width before growing it, so the first value
 * written is 0.
 */
public final class GraphUpdater implements Runnable {
  
    private int revealWidth = 0;
    private int progress = 0;
    private static GraphUpdater instance;
    private int maxProgress;
    public  GraphUpdater() {
        // screenWidth is static and is read through the instance, so this call builds the detector
        // canvas if none exists yet.
        maxProgress = (DetectorCanvas.getInstance()).screenWidth;
    }
    
    public static GraphUpdater getInstance() {
        if(instance == null) {
            instance = new GraphUpdater();
        }
        return instance;
    }
    
    public final void run() {
        revealWidth = 0;
        progress = 0;
        while((progress <= maxProgress)) {
            (EctoplasmCanvas.getInstance()).repaint();
            progress++;
            (EctoplasmCanvas.getInstance()).lineStartX = progress;
            (EctoplasmCanvas.getInstance()).lineEndX = progress;
            // Past ectoplasmX, revealWidth grows by one each step until it reaches ectoplasmWidth,
            // then stays there.
            if((progress >= (EctoplasmCanvas.getInstance()).ectoplasmX)) {
                (EctoplasmCanvas.getInstance()).revealWidth = revealWidth;
                if((revealWidth < (EctoplasmCanvas.getInstance()).ectoplasmWidth)) {
                    revealWidth++;
                }
            }
            try {
                Thread.sleep(50);
            } catch(Exception ex) {
            }
        }
    }
    
    
}
