/*
 * Tests the concurrency helpers: an ActiveObject that sleeps, waits on a condition and stops on
 * request; a Timer that fires repeatedly; a TimeOut that fires once unless stopped; a blocking
 * Semaphore; a Synchroniser that tracks nested enters per thread; and a Delayer that sleeps
 * through early notifications. The test thread and the workers share atomic counters and
 * one-element arrays. The test polls with short sleeps and relies on JUnit timeouts to fail a
 * hang.
 */
package tdg.concurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import tdg.concurrency.activity.ActiveObject;
import tdg.concurrency.synchronisation.Semaphore;
import tdg.concurrency.synchronisation.Synchroniser;
import tdg.concurrency.synchronisation.WaitCondition;
import tdg.concurrency.time.Delayer;
import tdg.concurrency.time.TimeOut;
import tdg.concurrency.time.Timer;

public class ConcurrencyTest {

    @Test(timeout = 5000)
    public void activeObjectSleepsWaitsForItsConditionAndStopsOnRequest() throws Exception {
        AtomicInteger phase = new AtomicInteger();
        // A one-element array lets the anonymous class store a result. It is written before the
        // atomic phase.set(1), so the test reads it safely once it sees phase 1.
        long[] slept = new long[1];
        ActiveObject active = new ActiveObject("active") {
            @Override
            protected void doWork() {
                long start = System.currentTimeMillis();
                sleep(100);
                slept[0] = System.currentTimeMillis() - start;
                phase.set(1);
                // Blocks until evaluate sees phase 2, which only the test thread sets. The 50 ms
                // pause and the phase check at 529 show that the wait does not end early.
                wait(new WaitCondition(this) {
                    @Override
                    public boolean evaluate() {
                        return phase.get() == 2;
                    }
                });
                phase.set(3);
                // doWork runs until a stop is requested, and waitUntilStopped returns only after
                // it ends.
                while (!mustStop()) {
                    sleep(10);
                }
            }
        };
        active.start();
        while (phase.get() != 1) {
            Thread.sleep(10);
        }
        assertTrue(slept[0] >= 100);
        Thread.sleep(50);
        assertEquals(1, phase.get());
        phase.set(2);
        while (phase.get() != 3) {
            Thread.sleep(10);
        }
        active.stop();
        active.waitUntilStopped();
    }

    @Test(timeout = 5000)
    public void activeObjectAcceptsAStopRightAfterItsStart() {
        // Repeating 20 times exercises the race between start and an immediate stop. A stop that
        // is lost would leave the loop running until the test timeout.
        for (int i = 0; i < 20; i++) {
            ActiveObject active = new ActiveObject() {
                @Override
                protected void doWork() {
                    while (!mustStop()) {
                        sleep(1);
                    }
                }
            };
            active.start();
            active.stop();
            active.waitUntilStopped();
        }
    }

    @Test(timeout = 5000)
    public void timerFiresEachDelayUntilStoppedAndATimeOutFiresOnceUnlessCancelled() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        AtomicInteger timeouts = new AtomicInteger();
        // Fires every 20 ms. Over 300 ms that is about 15 ticks, and the assertion demands only 5,
        // for slack.
        Timer timer = new Timer("ticker", 20) {
            @Override
            public void onTimer() {
                ticks.incrementAndGet();
            }
        };
        TimeOut timeOut = new TimeOut(20) {
            @Override
            public void onTimeOut() {
                timeouts.incrementAndGet();
            }
        };
        timer.start();
        timeOut.start();
        Thread.sleep(300);
        timer.stop();
        timer.waitUntilStopped();
        // Counting after waitUntilStopped and again 100 ms later shows that no tick follows the
        // stop.
        int stopped = ticks.get();
        Thread.sleep(100);
        assertTrue(stopped >= 5);
        assertEquals(stopped, ticks.get());
        // By now the 20 ms TimeOut has fired once. Waiting for it to end keeps its count apart
        // from the cancelled one below.
        timeOut.waitUntilStopped();
        TimeOut cancelled = new TimeOut(200) {
            @Override
            public void onTimeOut() {
                timeouts.incrementAndGet();
            }
        };
        cancelled.start();
        Thread.sleep(50);
        // Stopped 50 ms into a 200 ms delay, so onTimeOut never runs and the count stays at 1.
        cancelled.stop();
        cancelled.waitUntilStopped();
        assertEquals(1, timeouts.get());
    }

    @Test(timeout = 5000)
    public void semaphoreBlocksWithoutAPermitUntilOneIsReleased() throws Exception {
        Semaphore semaphore = new Semaphore();
        // A new semaphore lets this first down pass, so the waiter's down has nothing left to
        // take.
        semaphore.down();
        Thread waiter = new Thread(semaphore::down);
        waiter.start();
        // The waiter is still alive after 100 ms, which shows it is blocked in down.
        waiter.join(100);
        assertTrue(waiter.isAlive());
        semaphore.up();
        waiter.join();
        assertEquals(0, semaphore.getCapacity());
    }

    @Test
    public void synchroniserIsBusyOnlyForOtherThreadsUntilEveryEnterIsExitedFromAnyNumberOfThreads() throws Exception {
        Synchroniser sync = new Synchroniser();
        boolean[] busy = new boolean[1];
        // Records isBusy as seen from whichever thread runs the check.
        Runnable check = () -> busy[0] = sync.isBusy();
        sync.enter();
        sync.enter();
        // Two enters from the same thread nest, and the owning thread does not see itself as busy.
        assertFalse(sync.isBusy());
        sync.exit();
        Thread other = new Thread(check);
        other.start();
        other.join();
        // One exit leaves the depth at 1, so another thread still sees the synchroniser as busy.
        assertTrue(busy[0]);
        sync.exit();
        other = new Thread(check);
        other.start();
        other.join();
        assertFalse(busy[0]);
        assertEquals(0, sync.getDepth());

        // Four threads each enter and exit 100000 times. Any lost update to the depth would leave
        // it off zero at the end.
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 100000; i++) {
                    sync.enter();
                    sync.exit();
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(0, sync.getDepth());
    }

    @Test
    public void delayerSleepsUntilItsTimeEvenWhenNotifiedEarly() throws Exception {
        Object lock = new Object();
        new Thread(() -> {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // notifies at once
            }
            synchronized (lock) {
                // Notifies 20 ms in, well before the 100 ms deadline the main thread is sleeping
                // toward.
                lock.notifyAll();
            }
        }).start();
        long until = System.currentTimeMillis() + 100;
        synchronized (lock) {
            // Called while holding lock, the same monitor the other thread notifies on. The early
            // notify must not end the sleep before until.
            Delayer.sleepUntil(lock, until);
        }
        assertTrue(System.currentTimeMillis() >= until);
    }
}
