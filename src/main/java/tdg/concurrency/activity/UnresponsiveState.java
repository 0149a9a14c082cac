package tdg.concurrency.activity;

import tdg.concurrency.synchronisation.WaitCondition;

class UnresponsiveState extends State {
	
	UnresponsiveState() {
	}
	
	UnresponsiveState(ActiveObject obj, String name) {
		super(obj, name);
		assert(obj != null);
		assert(name != null);
	}
	
	void start() {
		assert(false);
	}
	
	/**
	 * Only sets the flag; the worker sees it after its sleep or wait returns.
	 */
	void stop() {
		obj.requestStop();
	}
	
	void sleep(long delay) {
		long initTime = System.currentTimeMillis();
		// Runs until the full delay has passed despite interrupts. For example, a 500 ms delay
		// interrupted at 200 ms sleeps another 300 ms.
		for (long currTime = initTime; currTime - initTime < delay; currTime = System.currentTimeMillis()) {
			try {
				// sleep only for the time still remaining
				Thread.sleep(initTime + delay - currTime);
			} catch (InterruptedException ie) {
				// do nothing...
			}
		}
	}
	
	void wait(WaitCondition cond) {
		// The condition is rechecked after every wakeup.
		while(!cond.evaluate()) {
			try {
				obj.worker.wait();
			} catch (InterruptedException e) {
				// do nothing...
			}
		}
	}

}
