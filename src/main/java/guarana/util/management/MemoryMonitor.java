/*
 * Reports JVM memory figures: heap and non-heap usage come from the platform memory MXBean, and a
 * single used-bytes number comes from the Runtime.
 */
package guarana.util.management;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;

public class MemoryMonitor {

	private MemoryMXBean bean;
	private Runtime runtime;

	public MemoryMonitor() {
		bean = ManagementFactory.getMemoryMXBean();
		runtime = Runtime.getRuntime();
	}

	public MemoryUsage getHeapMemoryUsage() {
		return bean.getHeapMemoryUsage();
	}

	public MemoryUsage getNonHeapMemoryUsage() {
		return bean.getNonHeapMemoryUsage();
	}

	/**
	 * Used bytes are total minus free; for example, 256 MB total with 64 MB free gives 192 MB.
	 */
	public long getMemoryUsage() {
		return runtime.totalMemory() - runtime.freeMemory();
	}

}
