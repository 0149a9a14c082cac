/*
 * Active state: stop sets the owner's stop flag. Sleep and wait switch the owner to the
 * unresponsive state and call back through the owner so that state does the blocking, then restore
 * running.
 */
package tdg.concurrency.activity;

import tdg.concurrency.synchronisation.WaitCondition;

class RunningState extends State {
	
	RunningState() {
	}
	
	RunningState(ActiveObject obj, String name) {
		super(obj, name);
		assert(obj != null);
		assert(name != null);
	}
	
	void start() {
		assert(false);
	}
	
	void stop() {
		obj.requestStop();
	}
	
	void sleep(long delay) {
		obj.changeCurrentState(obj.unresponsiveState);
		obj.sleep(delay);
		obj.changeCurrentState(obj.runningState);
	}
	
	void wait(WaitCondition cond) {
		obj.changeCurrentState(obj.unresponsiveState);
		obj.wait(cond);
		obj.changeCurrentState(obj.runningState);
	}

}
