/*
 * Runs a pool of worker threads over one shared priority work queue, with optional sampling
 * monitors, all configured from ./guarana-conf.xml. Logging is set up once when the class loads,
 * and the worker count is read in the constructor. registerProcess subscribes the scheduler to a
 * process, and each task it is notified of becomes a WorkUnit due immediately in the queue.
 * start() launches the workers and then whichever monitors are enabled, and each monitor appends
 * CSV samples to its own file. stop() shuts the monitors, then the workers, down in that order,
 * and the statistics getters read CPU time for the worker threads' ids or JVM memory usage.
 */
package guarana.toolkit.engine;

import guarana.framework.port.Port;
import guarana.framework.process.ISource;
import guarana.framework.task.Task;
import guarana.util.logging.LogSystem;
import guarana.util.management.MemoryMonitor;
import guarana.util.management.ThreadMonitor;
import guarana.util.observer.smart.ISmartObserver;
import guarana.util.observer.smart.SmartObservable;
import guarana.util.xml.XMLHandler;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

import tdg.concurrency.activity.ActiveObject;

/**
 * Every notification received as an observer ends up in workQueue, which all Worker threads
 * consume concurrently.
 */
public class Scheduler implements ISource, ISmartObserver {
	
	/**
	 * Each monitor thread is created only when its matching has...Monitor flag is true, and
	 * stopMonitors relies on the same flags to know which ones exist.
	 */
	private ActiveObject queueMonitor;
	private ActiveObject workerMonitor;
	private ActiveObject memoryMonitor;
	private boolean hasWorkQueueMonitor;
	private boolean hasWorkerMonitor;
	private boolean hasMemoryMonitor;
	
	private String name;
	
	/**
	 * Read from //threads in loadSystemConf; if the lookup fails it stays 0 and start() launches
	 * no workers.
	 */
	private int numberOfWorkers;
	/**
	 * Filled by startWorkers; the statistics methods turn it into thread ids.
	 */
	private ArrayList<Worker> workerList;
	private WorkQueue workQueue;
	/**
	 * Names of registered processes and their ports; duplicates are kept because it is a list.
	 */
	private Collection<String> listenedContainers;
		
	private static final Logger LOGGER = Logger.getLogger(Scheduler.class.getName());
	
	private long startEngine;

	static{
		// Runs before any Scheduler is constructed.
		Scheduler.startLog();
	}
	
	/**
	 * Only the worker count is read here; the monitoring options are read later, in start().
	 */
	public Scheduler(String name){
		setName(name);
		workerList = new ArrayList<Worker>();
		workQueue = new WorkQueue();
		listenedContainers = new ArrayList<String>();
		/*
		 * Loads all the information needed for the System to 
		 * execute from an XML File
		 */
		loadSystemConf();
	}
	
	/**
	 * This method makes the scheduler become a listener of the given process and its ports.
	 * 
	 * @param process A process to listen to
	 * @throws InvalidParameterException The process must not be null 
	 */
	public void registerProcess(guarana.framework.process.Process process) throws InvalidParameterException{
		// The assert is active only when assertions are enabled; otherwise a null process fails on
		// the next line instead.
		assert process != null;
		process.addSmartObserver(this);
		listenedContainers.add(process.getName());
		Collection<Port> ports = process.getAllPorts();
		for (Port p: ports){
			listenedContainers.add(p.getName());
			/*
			 * If there are some tasks already waiting to be executed on the port, 
			 * they are included into the Scheduler's queue
			 */
			if(p.containsPreScheduledTasks()){
				// Tasks that were queued on a port before registration go through update with a
				// null source, the same path later notifications take, so each becomes a WorkUnit
				// due now.
				List<Task> tasks = p.pollPreScheduledTasks();
				for (Task n: tasks){
					this.update(null, n);
				}
			}
		}
	}
		
	public int getNumberOfWorkers(){
		return numberOfWorkers;
	}
	
	/**
	 * Counts pending units, including trigger units that workers have put back after running them.
	 */
	public int workQueueSize(){
		return workQueue.size();
	}
	
	/**
	 * The scheduler is to be notified by the process or any of it's ports whenever new tasks are added to the it's internal queue.
	 * These tasks, are then, included on the WorkQueue of the scheduler 
	 */
	public void update(SmartObservable obj, Object task) {
		try{
			// A non-Task argument throws ClassCastException, which is caught and logged rather
			// than passed back to the notifier. The unit is due now, so it sorts ahead of
			// later-dated trigger units: a trigger unit due at 10500 is polled after one added at
			// 10000.
			this.workQueue.add(new WorkUnit((Task)task));
		} catch(Exception ex){
			LOGGER.log(Level.SEVERE, new StringBuilder("Exception in Scheduler: ").append(this.getName()).append("\n -> caused by: ").toString(), ex);
		}		
	}
	
	public void start(){
		// Recorded first, so the elapsed-time statistics include worker and monitor startup.
		this.startEngine = System.currentTimeMillis();
		this.startWorkers();
		this.startMonitors();
	}
	
	/**
	 * Monitors are stopped and joined before the workers, so their final samples still see live
	 * worker threads. Units left in the queue are not run; only their count is logged.
	 */
	public void stop(){
		this.stopMonitors();
		this.stopWorkers();
		String msg = new StringBuilder("There were still ").append(workQueue.size()).append(" tasks in queue to be processed at the time the Scheduler stoped!\n").toString();
		LOGGER.log(Level.INFO, msg);
	}
	
	/**
	 * This method is used to get some of the statistics (runtime statistics) about the Scheduler
	 * @param rtDiscount milliseconds to subtract from the real elapsed time
	 * @return a String containing all the info <br>
	 * FORMAT -> real system time, CPU time (separated by a tab) <br>
	 * UNITS -> minutes; minutes; <br>
	 * */
	public String getStats(long rtDiscount){
		// Builds the same id array as getThreadsIDs. With rtDiscount 30000 and 150000 ms elapsed,
		// the first field is (150000-30000)/60000 = 2.0.
		long[] ids = new long[workerList.size()];
		Iterator<Worker> it = workerList.iterator();
		int i = 0;
		while (it.hasNext()){
			ids[i] = it.next().getId();
			i++;
		}
		ThreadMonitor tm = new ThreadMonitor();
		return new StringBuilder(String.valueOf(this.millisToMinutes(System.currentTimeMillis()-rtDiscount-startEngine))).append("\t").append(this.nanoToMinutes(tm.getCpuTime(ids))).toString();
	}
	
	public double getCPUTimeStats(){
		ThreadMonitor m = new ThreadMonitor();
		return this.nanoToMinutes(m.getCpuTime(getThreadsIDs()));
	}
	
	public double getSystemTimeStats(){
		ThreadMonitor m = new ThreadMonitor();
		return this.nanoToMinutes(m.getSystemTime(getThreadsIDs()));
	}
	
	public double getUserTimeStats(){
		ThreadMonitor m = new ThreadMonitor();
		return this.nanoToMinutes(m.getUserTime(getThreadsIDs()));
	}
	
	public double getHeapMemoryStats(){
		MemoryMonitor m = new MemoryMonitor();
		// Converts bytes to mebibytes: 52428800 used bytes gives 50.0.
		return ((double) m.getHeapMemoryUsage().getUsed())/1024/1024;
	}
	
	public double getNonHeapMemoryStats(){
		MemoryMonitor m = new MemoryMonitor();
		return ((double) m.getNonHeapMemoryUsage().getUsed())/1024/1024;
	}
	
	/**
	 * Ids follow workerList order, and the array is rebuilt on every call, so it reflects the
	 * workers started so far.
	 */
	private long[] getThreadsIDs(){
		long[] ids = new long[workerList.size()];
		Iterator<Worker> it = workerList.iterator();
		int i = 0;
		while (it.hasNext()){
			ids[i] = it.next().getId();
			i++;
		}
		return ids;
	}
	
	public double getActualTimeStats(){
		return this.millisToMinutes(System.currentTimeMillis()-startEngine);
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}
	
	public long getNumberOfWorkUnitsProcessed(){
		return workQueue.getNumberOfWorkUnitsProcessed();
	}
	
	public Collection<String> getListenedContainers(){
		// A read-only view over the live list, so names registered later show through it.
		return Collections.unmodifiableCollection(listenedContainers);
	}
	
	private void startWorkQueueMonitor(){
		// Each monitor rereads the configuration file; the output file name and the interval are
		// evaluated inside the monitor thread.
		final Document doc = XMLHandler.readXmlFile("./guarana-conf.xml");
		final XPathExpression e1 = XMLHandler.getXPathExpression("//monitoring/work-queue/file");
		final XPathExpression e2 = XMLHandler.getXPathExpression("//monitoring/work-queue/interval");
		queueMonitor = new ActiveObject(){
			@SuppressWarnings("synthetic-access")	            
			@Override
			protected void doWork(){
				FileWriter writer = null;
				PrintWriter out = null;
				
				long t = 0;
				try{
					// Opened in append mode, so samples accumulate across runs into the same file.
					writer = new FileWriter((String)e1.evaluate(doc, XPathConstants.STRING),true);
		            out = new PrintWriter(writer, true);
					// The interval is read as a Double and truncated to milliseconds: 250.7
					// becomes a 250 ms sleep.
					t = ((Double)e2.evaluate(doc, XPathConstants.NUMBER)).longValue();
					long start = System.nanoTime();
					// Loops until stop() is requested; any exception, including an interrupted
					// sleep, ends the monitor and is logged as a warning.
					while(!mustStop()){
						// Each line holds nanoseconds since the monitor started, the queue size,
						// and the processed count, for example 1500000000,3,42.
						out.println(new StringBuilder(String.valueOf(System.nanoTime()-start)).append(",").append(workQueue.size()).append(",").append(workQueue.getNumberOfWorkUnitsProcessed()).toString());
						out.flush();
						Thread.sleep(t);
					}
					out.close();
		            writer.close();
				} catch(Exception ex){
					LOGGER.log(Level.WARNING, ex.getMessage());
				}
			}
		};
		queueMonitor.start();
	}
	
	private void startWorkersMonitor(){
		final Document doc = XMLHandler.readXmlFile("./guarana-conf.xml");
		final XPathExpression e1 = XMLHandler.getXPathExpression("//monitoring/workers/file");
		final XPathExpression e2 = XMLHandler.getXPathExpression("//monitoring/workers/interval");
		workerMonitor = new ActiveObject(){
			@SuppressWarnings("synthetic-access")	            
			@Override
			protected void doWork(){
				FileWriter writer = null;
				PrintWriter out = null;
				//time (interval) for each sample -> miliseconds
				long t = 0;
				try{
		            writer = new FileWriter((String)e1.evaluate(doc, XPathConstants.STRING),true);
		            out = new PrintWriter(writer, true);
		            t = ((Double)e2.evaluate(doc, XPathConstants.NUMBER)).longValue();
					long start = System.nanoTime();
		            ThreadMonitor tm = new ThreadMonitor();
					while(!mustStop()){
						// Each line holds elapsed nanoseconds, then user, system and CPU time for
						// the current worker ids. The ids are collected again for each of the
						// three values.
						out.println(new StringBuilder(String.valueOf(System.nanoTime()-start)).append(",").append(tm.getUserTime(getThreadsIDs())).append(",").append(tm.getSystemTime(getThreadsIDs())).append(",").append(tm.getCpuTime(getThreadsIDs())).toString());
						out.flush();
						Thread.sleep(t);
					}
					out.close();
		            writer.close();
				} catch(Exception ex){
					LOGGER.log(Level.WARNING, ex.getMessage());
				}
			}
		};
		workerMonitor.start();
	}
	
	private void startMemoryMonitor(){
		final Document doc = XMLHandler.readXmlFile("./guarana-conf.xml");
		final XPathExpression e1 = XMLHandler.getXPathExpression("//monitoring/memory/file");
		final XPathExpression e2 = XMLHandler.getXPathExpression("//monitoring/memory/interval");
		memoryMonitor = new ActiveObject(){
			@SuppressWarnings("synthetic-access")	            
			@Override
			protected void doWork(){
				long t = 0;
				FileWriter writer = null;
				PrintWriter out = null;
				try{
					writer = new FileWriter((String)e1.evaluate(doc, XPathConstants.STRING),true);
					out = new PrintWriter(writer, true);
					MemoryMonitor mm = new MemoryMonitor();
		            t = ((Double)e2.evaluate(doc,XPathConstants.NUMBER)).longValue();
		            long start = System.nanoTime();
					while(!mustStop()){
						// The variable named stack holds non-heap usage; the line writes heap,
						// non-heap and their sum in bytes.
						long heap = mm.getHeapMemoryUsage().getUsed();
						long stack = mm.getNonHeapMemoryUsage().getUsed();
						out.println(new StringBuilder(String.valueOf(System.nanoTime()-start)).append(",").append(heap).append(",").append(stack).append(",").append((heap+stack)).toString());
						out.flush();
						Thread.sleep(t);
					}
					out.close();
					writer.close();
				} catch(Exception ex){
					LOGGER.log(Level.WARNING, ex.getMessage());
				}
			}
		};
		memoryMonitor.start();		
	}
	
	private void stopWorkQueueMonitor(){
		// The stop request is followed by a join, so the monitor's file is closed before
		// stopMonitors logs.
		queueMonitor.stop();
		queueMonitor.waitUntilStopped();
	}
	
	private void stopWorkersMonitor(){
		workerMonitor.stop();
		workerMonitor.waitUntilStopped();
	}
	
	private void stopMemoryMonitor(){
		memoryMonitor.stop();
		memoryMonitor.waitUntilStopped();
	}
	
	private static void startLog(){
		try {
			XPathExpression expr = null;
			// Each logging setting is read as a string and passed to LogSystem.doLog under its
			// key; an XPath failure is only printed to standard output.
			Document doc = XMLHandler.readXmlFile("./guarana-conf.xml");
			Map<String, String> prop = new HashMap<String, String>();
			expr = XMLHandler.getXPathExpression("//logging/file");
			prop.put("file", (String)expr.evaluate(doc, XPathConstants.STRING));
			expr = XMLHandler.getXPathExpression("//logging/append");
			prop.put("append", (String)expr.evaluate(doc, XPathConstants.STRING));
			expr = XMLHandler.getXPathExpression("//logging/suppress-console-output");
			prop.put("suppress-console-output", (String)expr.evaluate(doc, XPathConstants.STRING));
			expr = XMLHandler.getXPathExpression("//logging/level");
			prop.put("level", (String)expr.evaluate(doc, XPathConstants.STRING));
			expr = XMLHandler.getXPathExpression("//logging/output-format");
			prop.put("output-format", (String)expr.evaluate(doc, XPathConstants.STRING));
			expr = XMLHandler.getXPathExpression("//logging/subsystem");
			prop.put("subsystem", (String)expr.evaluate(doc, XPathConstants.STRING));
			LogSystem.doLog(prop);
		} catch (XPathExpressionException ex) {
			System.out.println(ex);
		}
	}
	
	private void loadMonitoringOptions(){		
		try{
			Document doc = XMLHandler.readXmlFile("./guarana-conf.xml");
			XPathExpression e1 = XMLHandler.getXPathExpression("//monitoring/work-queue/@enabled");
			// Each enabled attribute is compared ignoring case, and any value other than true
			// leaves that monitor off.
			this.hasWorkQueueMonitor = ((String)e1.evaluate(doc, XPathConstants.STRING)).equalsIgnoreCase("true");
			XPathExpression e2 = XMLHandler.getXPathExpression("//monitoring/workers/@enabled");
			this.hasWorkerMonitor = ((String)e2.evaluate(doc, XPathConstants.STRING)).equalsIgnoreCase("true");
			XPathExpression e3 = XMLHandler.getXPathExpression("//monitoring/memory/@enabled");
			this.hasMemoryMonitor = ((String)e3.evaluate(doc, XPathConstants.STRING)).equalsIgnoreCase("true");
		} catch (Exception ex){
			// On failure the flags keep their previous values, which are false before the first
			// start.
			LOGGER.log(Level.WARNING, ex.getMessage());
		}
	}
	
	private void loadSystemConf(){		
		try{
			Document doc = XMLHandler.readXmlFile("./guarana-conf.xml");
			XPathExpression e1 = XMLHandler.getXPathExpression("//threads");
			// An XPath number is a Double and is truncated here: 4.9 gives 4 workers.
			this.numberOfWorkers = ((Double)e1.evaluate(doc, XPathConstants.NUMBER)).intValue();
		} catch (Exception ex){
			LOGGER.log(Level.WARNING, ex.getMessage());
		}
	}
		
	private void startWorkers(){
		// Workers are named WorkerThread-1 to WorkerThread-N and start polling the shared queue
		// before they are added to the list.
		for(int i = 1; i <= this.numberOfWorkers; i++){
			Worker w = new Worker(new StringBuilder("WorkerThread-").append(i).toString(), workQueue);
			w.start();
			workerList.add(w);
		}
	}
	
	private void stopWorkers(){
		// Releasing the queue first makes workers blocked in poll() get null and leave their
		// loops; each worker is then stopped and joined in turn.
		workQueue.releaseWaitingThreads();
		Iterator<Worker> it = workerList.iterator();
		Worker n;
		while(it.hasNext()){
			n = it.next();
			n.stop();
			n.waitUntilStopped();
		}
	}
	
	private void startMonitors(){
		// Options are read at start rather than in the constructor, so the configuration as it
		// stands at start() decides which monitors run.
		this.loadMonitoringOptions();
		if (hasWorkQueueMonitor){
			this.startWorkQueueMonitor();
			LOGGER.log(Level.INFO, "Work Queue monitoring has been ACTIVATED!");
		}
		if (hasWorkerMonitor){
			this.startWorkersMonitor();
			LOGGER.log(Level.INFO, "Workers monitoring has been ACTIVATED!");
		}
		if (hasMemoryMonitor){
			this.startMemoryMonitor();
			LOGGER.log(Level.INFO, "Memory monitoring has been ACTIVATED!");
		}
	}
	
	private void stopMonitors(){
		// These flags are the ones set by the last start(); without a start they are false and
		// nothing is stopped.
		if (hasWorkQueueMonitor){
			this.stopWorkQueueMonitor();
			LOGGER.log(Level.INFO, "Work Queue monitoring has been STOPED!");
		}
		if (hasWorkerMonitor){
			this.stopWorkersMonitor();
			LOGGER.log(Level.INFO, "Workers monitoring has been STOPED!");
		}
		if (hasMemoryMonitor){
			this.stopMemoryMonitor();
			LOGGER.log(Level.INFO, "Memory monitoring has been STOPED!");
		}
	}
	
	private double millisToMinutes(long time) {
		// 90000 ms gives 1.5 minutes.
		return time/1000.0/60.0;
	}

	private double nanoToMinutes(long time) {
		// 90000000000 ns gives 1.5 minutes.
		return time/1000000000.0/60.0;
	}	
}
