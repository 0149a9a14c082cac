package guarana.toolkit.engine;

import guarana.framework.task.Task;
import guarana.framework.task.TaskExecutionException;

/**
 * The WorkUnit wraps a Task together with the date before which it must not be executed,
 * and orders work units by that date so they can be computed in the engine.
 *  
 */
public class WorkUnit implements Comparable<WorkUnit> {

	/**
	 * Holds the Task to be compared or executed
	 */
	private Task task;
	/**
	 * Epoch milliseconds.
	 */
	private long notBefore;

	public WorkUnit(Task task, long notBefore) {
		this.notBefore = notBefore;
		this.task = task;
		assert(notBefore >= System.currentTimeMillis());
	}
	
	/**
	 * Due now. The clock is read once, so the date check of the other constructor is not made.
	 */
	public WorkUnit(Task task){
		this.task = task;
		this.notBefore = System.currentTimeMillis();
	}

	@Override
	public int compareTo(WorkUnit workUnit) {
		if (this.notBefore < workUnit.getDateToExecute())
			return -1;
		else if (this.notBefore > workUnit.getDateToExecute()){
			return 1;
		}
		return 0;
	}

	public boolean isTrigger() {
		return this.task.isTriggerTask();
	}
	
	public void execute() throws TaskExecutionException{
		try {
			this.task.execute();
		} finally {
			if(this.isTrigger()){
				// The next run counts from the end of this one, failed or not: finishing at 10000
				// with interval 500 gives 10500. This must not change while the unit is in the
				// queue, or the queue's ordering breaks.
				this.notBefore = System.currentTimeMillis()+this.task.getTriggerInterval();
			}
		}
	}
	
	public Task getTask(){
		return task;
	}
	
	public long getDateToExecute(){
		return this.notBefore;
	}

}
