package tdg.concurrency.activity;

import tdg.concurrency.synchronisation.WaitCondition;

class InitState extends State {
	
	InitState() {
	}
	
	InitState(ActiveObject obj, String name) {
		super(obj, name);
		assert(obj != null);
		assert(name != null);
	}

	/**
	 * Switches to the running state, so stop is accepted at once, then starts the worker thread.
	 */
	void start() {
		obj.changeCurrentState(obj.runningState);
		obj.worker.start();
	}

	/**
	 * Stop, sleep and wait are illegal before start; they assert when assertions are on.
	 */
	void stop() {
		assert(false);
	}
	
	void sleep(long delay) {
		assert(false);
	}
	
	void wait(WaitCondition cond) {
		assert(false);
	}
	
}
