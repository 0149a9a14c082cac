/*
 * Base for an object that runs doWork on its own thread, with a state object deciding how start,
 * stop, sleep and wait behave. Construction builds the worker thread and one instance of each
 * state, then begins in the initial state. Start moves to the running state and launches the
 * thread. Stop only sets a flag, which doWork must poll through mustStop. While the worker sleeps
 * or waits, the state becomes unresponsive; when doWork returns, run switches to stopped.
 */
package tdg.concurrency.activity;

import tdg.concurrency.synchronisation.WaitCondition;

public abstract class ActiveObject implements Runnable {
	
	private String name;
	private volatile State currentState;
	private volatile boolean mustStop;
	Thread worker;
	/*package*/ State initState;
	/*package*/ State runningState;
	/*package*/ State stoppedState;
	/*package*/ State unresponsiveState;
	
	public ActiveObject() {
		setUp(new StringBuilder("ActiveObject-").append(System.nanoTime()).toString());
	}

	public ActiveObject(String name) {
		assert(name != null);
		setUp(name);
	}

	public long getId() {
		return worker.getId();
	}

	public String getName() {
		return name;
	}

	public synchronized void start() {
		assert(worker != Thread.currentThread());
		currentState.start();
	}

	public synchronized void stop() {
		assert(worker != Thread.currentThread());
		currentState.stop();
	}

	/**
	 * Joins until the worker is dead, retrying after interrupts, then forces the stopped state
	 * even if the thread was never started.
	 */
	public void waitUntilStopped() {
		assert(worker != Thread.currentThread());
		while (worker.isAlive()) {
			try {
				worker.join();
			} catch (InterruptedException e) {
				// do nothing...
			}
		}
		changeCurrentState(stoppedState);
	}

	protected abstract void doWork();

	protected void requestStop() {
		mustStop = true;
	}

	protected boolean mustStop() {
		assert(worker == Thread.currentThread());
		return mustStop;
	}
	
	protected void sleep(long delay) {
		assert(delay >= 0);
		assert(worker == Thread.currentThread());
		currentState.sleep(delay);
	}
	
	protected void wait(WaitCondition cond) {
		assert(cond != null);
		assert(worker == Thread.currentThread());
		currentState.wait(cond);
	}

	@Override
	public void run() {
		doWork();
		changeCurrentState(stoppedState);
	}
	
	private void setUp(String name) {
		this.name = name;
		worker = new Thread(this, name);
		initState = new InitState(this, "Initial State");
		runningState = new RunningState(this, "Running State");
		stoppedState = new StoppedState(this, "Stopped State");
		unresponsiveState = new UnresponsiveState(this, "Unresponsive State");
		changeCurrentState(initState);
	}
	
	/*package*/ void changeCurrentState(State newState) {
		assert(newState != null);
		currentState = newState;
	}
	
}
