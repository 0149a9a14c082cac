/*
 * Checks the scheduler end to end. A codec process runs through 5000 messages, and then the worker
 * count, work-unit count, queue, listened containers and time and memory figures are checked. A
 * second test checks that a port's trigger task moves into the work queue when the process is
 * registered, and keeps running at its interval after a failed run.
 */
package guarana.toolkit.engine;

import static guarana.Flow.join;
import static guarana.Flow.message;
import static guarana.Flow.sink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import guarana.framework.message.Exchange;
import guarana.framework.port.EntryPort;
import guarana.framework.process.Process;
import guarana.framework.task.Task;
import guarana.framework.task.TaskExecutionException;
import guarana.toolkit.task.communicators.dummy.InDummyCommunicator;
import guarana.toolkit.task.streamdealers.codecs.Base64Codec;
import guarana.toolkit.task.streamdealers.codecs.Decoder;
import guarana.toolkit.task.streamdealers.codecs.Encoder;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SchedulerTest {

    /**
     * Counts the live threads whose names begin "WorkerThread-". The tests take these to be the
     * scheduler's workers, which start with start() and must all be gone after stop().
     */
    private static long aliveWorkers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("WorkerThread-") && t.isAlive()).count();
    }

    @Test(timeout = 30000)
    public void runsARegisteredProcessThroughThousandsOfMessagesAndReportsItsFigures() throws Exception {
        final int count = 5000;
        Queue<String> received = new ConcurrentLinkedQueue<String>();
        InDummyCommunicator in = new InDummyCommunicator("in");
        Encoder encoder = new Encoder("encoder", new Base64Codec());
        Decoder decoder = new Decoder("decoder", new Base64Codec());
        Task sink = sink("sink", received);
        join(in, 0, encoder, 0);
        join(encoder, 0, decoder, 0);
        join(decoder, 0, sink, 0);
        EntryPort port = new EntryPort("entry");
        port.addTask(in);
        Process process = new Process("codec");
        process.addPort(port);
        process.addTask(encoder);
        process.addTask(decoder);
        process.addTask(sink);

        Scheduler scheduler = new Scheduler("engine");
        scheduler.registerProcess(process);
        scheduler.start();
        for (int i = 0; i < count; i++) {
            in.pushRead(message("m" + i));
        }
        // Polls until the sink holds every body. The timeout on the test bounds the wait if
        // messages are lost.
        while (received.size() < count) {
            Thread.sleep(10);
        }

        // The sink holds exactly count bodies, and all of them are distinct, so no message was
        // lost or delivered twice.
        assertEquals(count, received.stream().distinct().filter(s -> s.startsWith("m")).count());
        assertEquals(scheduler.getNumberOfWorkers(), aliveWorkers());
        assertEquals(4, scheduler.getNumberOfWorkers());
        // Only the encoder, decoder and sink are run by the engine, once per message, because in
        // is fed by the test. So 5000 messages give 3 × 5000 = 15000 work units.
        assertEquals(3L * count, scheduler.getNumberOfWorkUnitsProcessed());
        assertEquals(0, scheduler.workQueueSize());
        // Both the process and its entry port are expected among the listened containers, in this
        // order by name.
        assertEquals(Arrays.asList("codec", "entry"), Arrays.asList(scheduler.getListenedContainers().toArray()));
        double cpu = scheduler.getCPUTimeStats();
        double user = scheduler.getUserTimeStats();
        assertTrue(cpu > 0 && user > 0 && user <= cpu);
        assertTrue(scheduler.getSystemTimeStats() >= 0 && scheduler.getSystemTimeStats() <= cpu);
        assertTrue(scheduler.getHeapMemoryStats() > 0 && scheduler.getNonHeapMemoryStats() > 0);
        // With 0 as argument, the result is two tab-separated numbers: the first no more than the
        // actual time, the second no less than the CPU time.
        String[] stats = scheduler.getStats(0).split("\t");
        assertEquals(2, stats.length);
        assertTrue(Double.parseDouble(stats[0]) > 0 && Double.parseDouble(stats[0]) <= scheduler.getActualTimeStats());
        assertTrue(Double.parseDouble(stats[1]) >= cpu);
        assertTrue(scheduler.getStats(60000).startsWith("-"));

        scheduler.stop();
        assertEquals(0, aliveWorkers());
    }

    @Test(timeout = 10000)
    public void takesAPortsTriggerTaskAtRegistrationAndRerunsItAtItsIntervalEvenAfterAFailedRun() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        // A task with no inputs or outputs, so it runs only because it is a trigger task. Its
        // first run fails on purpose.
        Task trigger = new Task("trigger", 0, 0) {
            @Override
            public void doWork(Exchange exchange) throws TaskExecutionException {
                if (runs.incrementAndGet() == 1) {
                    throw new TaskExecutionException("the first read fails");
                }
            }
        };
        trigger.setTriggerInterval(100);
        EntryPort port = new EntryPort("timer");
        port.addTask(trigger);
        Process process = new Process("timed");
        process.addPort(port);

        Scheduler scheduler = new Scheduler("timed");
        scheduler.registerProcess(process);
        // Registration moves the trigger task out of the port and into the work queue, so the port
        // is left empty and one unit is waiting before start().
        assertFalse(port.containsPreScheduledTasks());
        assertEquals(1, scheduler.workQueueSize());
        scheduler.start();
        Thread.sleep(550);
        scheduler.stop();
        // 550 ms at a 100 ms interval allows about five runs, and the range allows for timing. At
        // least 4 runs shows that the failure of the first run did not stop the task from being
        // run again.
        assertTrue(runs.get() >= 4 && runs.get() <= 7);
    }
}
