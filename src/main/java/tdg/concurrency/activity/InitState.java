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
	 * Starts the worker thread; run then switches to the running state.
	 */
	void start() {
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
