package guarana.toolkit.engine;

import java.security.InvalidParameterException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

import tdg.concurrency.time.Delayer;

/**
 * A thread safe and priority-aware queue implementation.
 */
@SuppressWarnings("serial")
public class WorkQueue extends PriorityBlockingQueue<WorkUnit> {
	/**
	 * Set once by releaseWaitingThreads() and never cleared; after that poll() always returns
	 * null.
	 */
	private volatile boolean mustStop;
	private volatile int numberOfWaitingThreads;
	private volatile long numberOfWorkUnitsProcessed;
	public static final long serialVersionUID = 1L;

	@Override
	public synchronized boolean add(WorkUnit element) throws InvalidParameterException {
		assert(element != null);
		// Adding under the same lock as poll() means notifyAll() wakes any thread waiting in it.
		boolean res = super.offer(element);
		notifyAll();
        return res;
	}

	/**
	 * This method overrides the original poll from java: it blocks the calling thread
	 * until a task/"element" in the WorkQueue is due, or until the waiting threads are released.
	 */
	@Override
	public synchronized WorkUnit poll() {
		WorkUnit result = null;
		// Loops until a due unit is taken; null is returned only after release.
		while (!mustStop && result==null){
			numberOfWaitingThreads++;
			while (!mustStop && this.size() == 0){
				try{
					wait();
				} catch (InterruptedException e) {

				}
			}
			numberOfWaitingThreads--;		
			if (!mustStop){			
				assert (size() >= 1);
				long currentDate = System.currentTimeMillis();
				// The head has the earliest date. Peek and take happen under one lock, so no other
				// poller can take it in between.
				result = super.peek();
				
				/*
				 * Verifies if the given task must be run now or if it must be delayed until it's due date
				 */
				if(result.getDateToExecute() <= currentDate){
					super.poll();
					// Counted when taken, not when executed.
					numberOfWorkUnitsProcessed++;
				} else {
					// Delay the thread until the next due date				
					Delayer.sleepUntil(this, result.getDateToExecute());
					// After the delay the head is checked again, since an earlier unit may have
					// been added meanwhile.
					result = null;
				}
			}
		 
		}

		return result;

	}
	
	/**
	 * Used to release the threads that are "waiting" for Tasks (that is to say, locked on the poll() of WorkQueue)
	 * @return the number of threads that will be released
	 * */
	public synchronized int releaseWaitingThreads(){
		this.mustStop = true;
		int res = this.numberOfWaitingThreads;
		notifyAll();
		
		return res;
	}
	
	public synchronized Set<String> getQueuedTaskNames(){
		Set<String> result = new HashSet<String>();
		Iterator<WorkUnit> it = iterator();
		while (it.hasNext()){			
			result.add(it.next().getTask().getName());			
		}	
		return result;
	}
	
	
	protected long getNumberOfWorkUnitsProcessed() {		
		return numberOfWorkUnitsProcessed;
	}
	
}
