package tdg.concurrency.time;

import tdg.concurrency.activity.ActiveObject;

/** Invokes a callback method upon timer expiration.
 *<p>
 The processing instructions of the thread are executed after
 each expiration of the timer, until a stop is requested.
 * @see TimeOut
 *
 */
public abstract class Timer extends ActiveObject {
	protected long delay;

	public Timer(){
		super("Timer-"+System.nanoTime());
		this.delay= 100;
	}
	
	/** Creates a timer and invokes its callback method <i>onTimer()</i> after the given delay in milliseconds.
	 * @param delay - the delay in milliseconds
	 */
	public Timer(long delay){
		super("Timer");
		// Negative delays are clamped, so -5 becomes 0 and the timer fires without waiting.
		this.delay = delay >= 0 ? delay : 0;
	}
	
	/** Creates a timer and invokes a callback method <i>onTimer()</i> after a delay of 100 miliseconds. 
	  * @param name - a name for the timer thread.
	 */
	public Timer(String name){
		super(name);
		this.delay = 100;
	}
	
	/**  Creates a timer and invokes a callback method <i>onTimer()</i> after a given delay in miliseconds. 
	 * @param name - a name for the timer thread
	 * @param delay - the delay in milliseconds*/
	public Timer(String name, long delay){
		super(name);
		this.delay = delay >= 0 ? delay : 0;
	}
	
	/**  Core method of the timer thread. 
	 */
	public void doWork(){
		// The stop flag is checked again after the sleep, so a stop requested during it gets no
		// further onTimer call.
		while (! mustStop()){
			// Each cycle lasts the delay plus the callback's run time, so expiries drift later.
			sleep(delay);
			if (! mustStop()){
				onTimer();
			}
		}
	}
	
	/**  To be implemented in subclasses */	
	public abstract void onTimer();
}
