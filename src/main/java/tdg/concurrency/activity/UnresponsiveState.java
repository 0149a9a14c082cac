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
		// Nothing notifies the worker, so each wait times out and the condition is rechecked.
		while(!cond.evaluate()) {
			try {
				synchronized (obj.worker) {
					obj.worker.wait(10);
				}
			} catch (InterruptedException e) {
				// do nothing...
			}
		}
	}

}
