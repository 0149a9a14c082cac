package guarana.toolkit.engine;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import tdg.concurrency.activity.ActiveObject;

/**
 * This is where all the heavy work is actual done, i.e. where each task is executed.
 */
public class Worker extends ActiveObject {

	private WorkQueue workQueue;
	
	private static final Logger LOGGER = Logger.getLogger(Worker.class.getName());
	
	public Worker(String name, WorkQueue workQueue) {
		super(name);
		this.workQueue = workQueue;
	}
	
	/**
	 * The Worker Thread will loop consuming Tasks from the queue and executing them until it is stopped. <br>
	 * After the task has been executed, it must be verified if this task is a "trigger-task" or not. <br>
	 * In case it is a Trigger Task it has to be put on the queue again, otherwise it will be discarded.
	 */
	@Override
	protected void doWork() {
		String msg = new StringBuilder("-> Worker \"").append(this.getName()).append("\" has started!").toString();
		LOGGER.log(Level.INFO, msg);
		WorkUnit wu;
		// Per task name, nanoseconds of each run. Local to this thread and printed when the loop
		// ends.
		Hashtable<String, ArrayList<Long>> times = new Hashtable<String, ArrayList<Long>>();
		ArrayList<Long> v = null;
		while(!this.mustStop()){
			try{
				wu = workQueue.poll();
				//queue may be released if the stop method is called while we are waiting for tasks
				if(wu != null){
					assert wu.getDateToExecute() <= System.currentTimeMillis();
					long start = System.nanoTime();
					/*
					 * Executes the task
					 */
					try {
						wu.execute();
					} finally {
						/*
						 * Puts the task on the queue again after it has been executed, even if it
						 * failed, only if it is a triggerTask.
						 */
						if (wu.isTrigger()){
							// Re-added only after execute() has moved its date forward, so the unit is
							// ordered by its next run.
							workQueue.add(wu);
						}
					}
					long end = System.nanoTime();
					String taskName = wu.getTask().getName();
					if(times.containsKey(taskName)){
						v = times.get(taskName);
					} else {
						v = new ArrayList<Long>();
						times.put(taskName, v);
					}
					v.add(end-start);
				} else {
					break;
				}


			}catch(Exception ex){
				LOGGER.log(Level.SEVERE, new StringBuilder("Exception in Worker: ").append(this.getName()).toString(), ex);
			}
		}
		// Prints the average execution time and the number of executions of each task
		Enumeration<String> keys = times.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			ArrayList<Long> a = times.get(key);
			long totalTime = 0;
			for (Long l: a){
				totalTime += l;
			}
			// Integer average: 3 runs totalling 1000 ns print "333[3]". A list always holds at
			// least one entry, so there is no division by zero.
			System.out.println(new StringBuilder(key).append(" -> ").append(totalTime/a.size()).append("[").append(a.size()).append("]").toString());
		}
		msg = new StringBuilder("-> Worker \"").append(this.getName()).append("\" has stopped!").toString();
		LOGGER.log(Level.INFO, msg);

	}
}
