package tdg.concurrency.synchronisation;

import java.util.Vector;

/**
 * This is used in implementing the synchronised keyword. Basically, it implements the
 * reentrant part of a mutex. If you wish to develop a synchronised method, do the
 * following:
 * <p>
 * 		<pre>
		public synchronized void aMethod() {
			// method body
		}
		</pre>
 * becomes:
 * <p>
 * 		<pre>
		private final Synchroniser _sync = new Synchroniser();
		public void aMethod() {
			_sync.enter();
			try {
				// method body
			}
		finally {
			_sync.exit();
		}
		</pre>
 * Use this ONLY INSIDE YOUR CLASS as a private final OBJECT FOR EACH METHOD YOU WANT TO SYNCHRONISE.
 *
 */

public class Synchroniser {
	/**
	 * depth counts enter calls, and threads holds one entry per enter, so a thread that re-enters
	 * appears several times.
	 */
	protected int depth = 0;
	protected Vector<Thread> threads = new Vector<Thread>();

	public Synchroniser() {
	}

	/**
	 * Test to see if this Synchroniser is already being used by a different thread.
	 * If it is then true is returned else false.
	 * @return true if this Synchroniser is being used by a different thread else false.
	 */

	public boolean isBusy() {
		// Busy only when someone has entered and the current thread holds none of the entries.
		if (depth > 0 && !threads.contains(Thread.currentThread())) {
			return true;
		}
		return false;

	} // end isBusy

	/**
	 * Call this method at the beginning of the method you want to synchronise.
	 *
	 */

	public synchronized void enter() {
		// enter never waits for another thread to exit; callers have to test isBusy themselves.
		depth++;
		threads.addElement(Thread.currentThread());
	}

	/**
	 * Call this method at the end of the method you want to synchronise.
	 *
	 */

	public synchronized void exit() {
		depth--;
		// removeElement drops one occurrence, so each exit undoes exactly one enter.
		threads.removeElement(Thread.currentThread());
	}

	/**
	 * Returns the call depth for this Synchroniser. If 0 is returned no thread
	 * is currently using this Synchroniser.
	 *
	 * @return Call depth.
	 */
	public int getDepth() {
		return depth;
	}

}
