package tdg.concurrency.synchronisation;

/**
 * Counting semaphore; permits start at maxCapacity, which defaults to 1.
 */
public class Semaphore {

	protected volatile int capacity;
	protected volatile int maxCapacity;

	public Semaphore() {
		this.maxCapacity = 1;
		this.capacity = maxCapacity;
	}

	public Semaphore(int maxCapacity) {
		this.maxCapacity = maxCapacity;
		this.capacity = maxCapacity;
	}
	
	/**
	 * Returns the current capacity, that is the number of available permits.
	 * 
	 * @return Number of available permits.
	 */
	public int getCapacity() {
		return capacity;
	}
	
	/**
	 * Returns the max capacity for this Semaphore.
	 * 
	 * @return Maximum number of permits.
	 */
	public int getMaxCapacity() {
		return maxCapacity;
	}
	
	public synchronized void setMaxCapacity(int newMaxCapacity) {
		// Precondition: the new maximum is above the permits currently free.
		assert(newMaxCapacity > getCapacity());
		this.maxCapacity = newMaxCapacity;
	}

	public synchronized void down() {
		// Loops because a woken thread may find the permit already taken; interrupts are
		// swallowed.
		while (capacity == 0) {
			try {
				wait();
			} catch (InterruptedException ie) {
				// nothing to do - retry
			}
		}
		capacity--;
	}

	public synchronized void up() {
		capacity++;
		// Wakes every waiter; only those still finding a permit proceed.
		notifyAll();
	}
}
