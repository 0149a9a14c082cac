package tdg.concurrency.time;

/** Signals a time-out once after a given delay in milliseconds, then stops.
 *
 *
 */
public abstract class TimeOut extends Timer {

	long time;
	
	public TimeOut(long time){
		super(time);
		this.time = time;
		}
	
	/**
	 * The callback runs before the stop request, so this single expiry is still signalled.
	 */
	public void onTimer(){
		onTimeOut();
		requestStop();
		}
	
	/** Executed when the timer expires. To be implemented by subclasses.
	 */
	public abstract void onTimeOut();
	
}
