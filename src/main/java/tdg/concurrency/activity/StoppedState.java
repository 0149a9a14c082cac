/*
 * Final state: stop is accepted and does nothing, while start, sleep and wait trip an assertion
 * when assertions are enabled.
 */
package tdg.concurrency.activity;

import tdg.concurrency.synchronisation.WaitCondition;

class StoppedState extends State {
	
	StoppedState() {
	}
	
	StoppedState(ActiveObject obj, String name) {
		super(obj, name);
		assert(obj != null);
		assert(name != null);
	}

	void start() {
		assert(false);
	}
	
	void stop() {
		// do nothing...
	}
	
	void sleep(long delay) {
		assert(false);
	}
	
	void wait(WaitCondition cond) {
		assert(false);
	}

}
