package tdg.concurrency.time;

/** Waits on an object until a given point in time.
 *
 *
 */

public class Delayer {

	/** causes the current thread to wait until the current system time is larger than the given time.
	 * The time is given in milliseconds. The method must be called from within a synchronized block
	 * @param o - the object to invoke wait on
	 * @param time - the time to wait until
	 */

	public static void sleepUntil(Object o, long time){
	  long delay = time - System.currentTimeMillis();
		  // Only positive delays are waited on, because wait(0) would block until notified.
		  while (delay > 0l) {
			try {
				o.wait(delay);
				} catch (InterruptedException e){}
			// Early wake-ups and swallowed interrupts loop back to wait for the remaining time.
			delay = time - System.currentTimeMillis();
		  }
		}
	
	
}
