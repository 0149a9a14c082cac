/*
 * Checks the routers that copy, merge, de-duplicate, reorder and correlate messages. Each test
 * feeds slots bound to the task's inputs, calls execute by hand, once per expected run, and reads
 * the slots bound to its outputs. One test runs two threads on the same task at once, as two
 * scheduler workers could, and checks that de-duplication and group completion still hold.
 */
package guarana.toolkit.task;

import static guarana.Flow.body;
import static guarana.Flow.drain;
import static guarana.Flow.feed;
import static guarana.Flow.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import guarana.framework.message.Exchange;
import guarana.framework.message.Message;
import guarana.framework.task.Slot;
import guarana.framework.task.Task;
import guarana.framework.task.TaskExecutionException;
import guarana.toolkit.task.routers.Correlator;
import guarana.toolkit.task.routers.IdempotentTransfer;
import guarana.toolkit.task.routers.Merger;
import guarana.toolkit.task.routers.Replicator;
import guarana.toolkit.task.routers.Resequencer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RoutersTest {

    /**
     * Builds a message that belongs to a group: its correlation id names the group, and the number
     * and size give its place in a sequence of that size.
     */
    private static Message<byte[]> part(String body, String correlationId, int number, int size) {
        Message<byte[]> message = message(body);
        message.getHeader().CORRELATION_ID = correlationId;
        message.getHeader().SEQUENCE_NUMBER = number;
        message.getHeader().SEQUENCE_SIZE = size;
        return message;
    }

    /** Runs the task's execute count times on each of two threads at once, as two workers do. */
    private static void executeOnTwoThreads(Task task, int count) throws Exception {
        // A failed run is rethrown unchecked and ends only its own thread. The message counts
        // asserted afterwards are what reveal it.
        Thread[] workers = new Thread[2];
        for (int t = 0; t < workers.length; t++) {
            workers[t] = new Thread(() -> {
                for (int i = 0; i < count; i++) {
                    try {
                        task.execute();
                    } catch (TaskExecutionException ex) {
                        throw new IllegalStateException(ex);
                    }
                }
            });
            workers[t].start();
        }
        // join waits for both threads, so the slots hold every result before the assertions read
        // them.
        for (Thread worker : workers) {
            worker.join();
        }
    }

    @Test
    public void replicatorSendsACopyOnEachOutput() throws Exception {
        Replicator replicator = new Replicator("replicator", 2);
        Slot in = feed(replicator, 0);
        Slot first = drain(replicator, 0);
        Slot second = drain(replicator, 1);
        Message<byte[]> original = message("copy me");
        in.addMessage(original);
        replicator.execute();
        Message<?> one = first.getNextMessage();
        Message<?> other = second.getNextMessage();
        assertEquals("copy me", body(one));
        assertEquals("copy me", body(other));
        // Each output gets its own copy of the header: changing the first copy's correlation id
        // leaves the second's null. A copy keeps the message id of the original.
        assertNotSame(one.getHeader(), other.getHeader());
        one.getHeader().CORRELATION_ID = "changed";
        assertNull(other.getHeader().CORRELATION_ID);
        assertEquals(original.getHeader().MESSAGE_ID, other.getHeader().MESSAGE_ID);
    }

    @Test
    public void mergerSendsMessagesFromEveryInputInArrivalOrder() throws Exception {
        Merger merger = new Merger("merger", 2);
        Slot left = feed(merger, 0);
        Slot right = feed(merger, 1);
        Slot out = drain(merger, 0);
        // "made first" is created first but queued second. Messages are ordered by the moment they
        // were queued, so "made second" goes out first.
        Message<byte[]> first = message("made first");
        right.addMessage(message("made second"));
        left.addMessage(first);
        merger.execute();
        merger.execute();
        assertEquals("made second", body(out.getNextMessage()));
        assertEquals("made first", body(out.getNextMessage()));
    }

    @Test
    public void idempotentTransferForwardsEachMessageIdOnce() throws Exception {
        IdempotentTransfer transfer = new IdempotentTransfer("idempotent");
        Slot in = feed(transfer, 0);
        Slot out = drain(transfer, 0);
        Message<byte[]> once = message("once");
        in.addMessage(once);
        // A copy keeps its message id, so it is dropped. Three runs forward two messages, and the
        // third read finds nothing.
        in.addMessage(once.copy());
        in.addMessage(message("other"));
        for (int i = 0; i < 3; i++) {
            transfer.execute();
        }
        assertEquals("once", body(out.getNextMessage()));
        assertEquals("other", body(out.getNextMessage()));
        assertNull(out.getNextMessage());
    }

    @Test
    public void idempotentTransferAndResequencerKeepTheirRulesWhenTwoWorkersTakeAGroupAtOnce() throws Exception {
        IdempotentTransfer transfer = new IdempotentTransfer("idempotent");
        Slot copies = feed(transfer, 0);
        Slot once = drain(transfer, 0);
        Resequencer resequencer = new Resequencer("resequencer");
        Slot parts = feed(resequencer, 0);
        Slot groups = drain(resequencer, 0);
        // Each of the 20000 rounds adds a message and its copy to the transfer, and two parts of a
        // group of size 2 to the resequencer. That is 40000 inputs for each task, matched by 2
        // threads × 20000 runs.
        for (int i = 0; i < 20000; i++) {
            Message<byte[]> message = message("m" + i);
            copies.addMessage(message);
            copies.addMessage(message.copy());
            parts.addMessage(part("a", "g" + i, 0, 2));
            parts.addMessage(part("b", "g" + i, 1, 2));
        }
        executeOnTwoThreads(transfer, 20000);
        executeOnTwoThreads(resequencer, 20000);
        // Exactly one of each pair of copies gets through, even when the two threads take both
        // copies at once: 20000 out of 40000.
        assertEquals(20000, once.countMessages());
        // Every group of two completes exactly once and sends both of its parts: 20000 × 2 =
        // 40000.
        assertEquals(40000, groups.countMessages());
    }

    @Test
    public void resequencerHoldsAGroupUntilCompleteThenSendsItInSequenceAndRejectsBadParts() throws Exception {
        Resequencer resequencer = new Resequencer("resequencer");
        Slot in = feed(resequencer, 0);
        Slot out = drain(resequencer, 0);
        // Parts of group "g" arrive as 2, 0, 1. Nothing leaves until the third one arrives, and
        // then the group leaves in sequence as a, b, c.
        for (Message<byte[]> part : Arrays.asList(part("c", "g", 2, 3), part("a", "g", 0, 3), part("b", "g", 1, 3))) {
            assertEquals(0, out.countMessages());
            in.addMessage(part);
            resequencer.execute();
        }

        // Starts group "h" with size 2. It is held open while the bad parts below are rejected.
        in.addMessage(part("held", "h", 0, 2));
        resequencer.execute();
        // Each part is rejected for a different reason. "no group" has no correlation id. "no
        // size" has size 0. "past the end" has number 2 in a group of size 2, where only 0 and 1
        // are valid. "negative" has a number below 0. "outside" fits its own size of 5 but
        // disagrees with the size 2 that group "h" already holds.
        for (Message<byte[]> bad : Arrays.asList(part("no group", null, 0, 1), part("no size", "i", 0, 0),
                part("past the end", "i", 2, 2), part("negative", "i", -1, 2), part("outside", "h", 3, 5))) {
            in.addMessage(bad);
            assertThrows(bad.getHeader().CORRELATION_ID, TaskExecutionException.class, resequencer::execute);
        }
        // The rejected parts left group "h" untouched, so this second part completes it and "held"
        // and "completes" leave after the first group.
        in.addMessage(part("completes", "h", 1, 2));
        resequencer.execute();
        List<String> sent = new ArrayList<String>();
        for (Message<?> message = out.getNextMessage(); message != null; message = out.getNextMessage()) {
            sent.add(body(message));
        }
        assertEquals(Arrays.asList("a", "b", "c", "held", "completes"), sent);
    }

    @Test
    public void correlatorSendsASetOnceItsSubclassCorrelatesItAndStartsANewSetOtherwise() throws Exception {
        // The subclass sends a pair only when the heads of both inputs share a correlation id;
        // otherwise it sends nothing.
        Correlator correlator = new Correlator("correlator", 2, 2) {
            @Override
            public void doWork(Exchange exchange) {
                Message<?> left = exchange.input[0].peek();
                Message<?> right = exchange.input[1].peek();
                if (left != null && right != null && left.getHeader().CORRELATION_ID.equals(right.getHeader().CORRELATION_ID)) {
                    exchange.output[0].add(left);
                    exchange.output[1].add(right);
                }
            }
        };
        Slot[] in = { feed(correlator, 0), feed(correlator, 1) };
        Slot[] out = { drain(correlator, 0), drain(correlator, 1) };
        // Traced through the loop, "A" (x) waits alone, and "B" (y) does not match it, so nothing
        // goes out. "C" (x) completes the pair with "A", so one message leaves on each output. "D"
        // (y) then completes the pair with "B". The counts read 00, 00, 11, 22, and the outputs
        // read AC then DB.
        String[][] arrivals = { { "0", "A", "x" }, { "1", "B", "y" }, { "1", "C", "x" }, { "0", "D", "y" } };
        List<String> sent = new ArrayList<String>();
        for (String[] arrival : arrivals) {
            in[Integer.parseInt(arrival[0])].addMessage(part(arrival[1], arrival[2], 0, 1));
            correlator.execute();
            sent.add(out[0].countMessages() + "" + out[1].countMessages());
        }
        for (int i = 0; i < 2; i++) {
            sent.add(body(out[0].getNextMessage()) + body(out[1].getNextMessage()));
        }
        assertEquals(Arrays.asList("00", "00", "11", "22", "AC", "DB"), sent);
    }
}
