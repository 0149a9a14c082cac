package tdg.concurrency.synchronisation;

import tdg.concurrency.activity.ActiveObject;

/**
 * This class makes the synchronised wait condition to be built according to the
 * guarded suspension to use in the method wait() in ActiveObject. Additionally, the method
 * evaluate() should be overridden to implement a proper guard condition. 
 *
 */

public abstract class WaitCondition {
	ActiveObject obj;
	
	public WaitCondition(ActiveObject obj) {
		this.obj = obj;
	}
	
	/**
	 * Called repeatedly by ActiveObject.wait until it returns true.
	 */
	public abstract boolean evaluate();
	
}
