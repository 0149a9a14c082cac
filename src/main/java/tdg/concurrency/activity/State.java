/*
 * Base for the states of an ActiveObject; each state holds its owner and defines how start, stop,
 * sleep and wait act while the owner is in that state.
 */
package tdg.concurrency.activity;

import tdg.concurrency.synchronisation.WaitCondition;

abstract class State {
	protected ActiveObject obj;
	private String name;
	
	State() {
		this.obj = null;
		this.name = null;
	}
	
	State(ActiveObject obj, String name) {
		assert(obj != null);
		assert(name != null);
		this.obj = obj;
		this.name = name;
	}
	
	String getName() {
		return name;
	}
	
	abstract void start();
	abstract void stop();
	abstract void sleep(long delay);
	abstract void wait(WaitCondition cond);
	
}
