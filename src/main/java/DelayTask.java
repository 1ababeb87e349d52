/**
 * Sleeps three times for half a second each, retrying nothing on interruption, then clears the
 * detector canvas's lowSignal flag; each run restarts the count.
 */
public final class DelayTask implements Runnable {
	private int ticks = 0;
	
	private static DelayTask instance;
	
	public static DelayTask getInstance() {
		if (instance == null) {
			instance = new DelayTask();
		}
		return instance;
	}
	
	public final void run() {
		ticks = 0;
		while (ticks <= 2) {
			try {
				Thread.sleep(500);
			} catch (Exception e) {}
			
			++ticks;
		}
		DetectorCanvas.getInstance().lowSignal = false;
	}
}
