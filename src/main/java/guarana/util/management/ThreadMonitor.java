package guarana.util.management;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

/**
 * Times, in nanoseconds, summed over the given threads. A thread that is no longer alive adds
 * nothing.
 */
public class ThreadMonitor {

	private ThreadMXBean bean;

	public ThreadMonitor() {
		bean = ManagementFactory.getThreadMXBean();
	}

	public long getCpuTime(long[] ids) {
		long res = 0;
		for (long id : ids) {
			res += Math.max(0, bean.getThreadCpuTime(id));
		}
		return res;
	}

	public long getUserTime(long[] ids) {
		long res = 0;
		for (long id : ids) {
			res += Math.max(0, bean.getThreadUserTime(id));
		}
		return res;
	}

	/**
	 * CPU time minus user time.
	 */
	public long getSystemTime(long[] ids) {
		return getCpuTime(ids) - getUserTime(ids);
	}
}
