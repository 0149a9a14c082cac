/*
 * Checks that each abstract router, modifier and mapper type runs its subclass's doWork once per
 * execute. Every subclass here does the same work, joining the bodies of all its inputs, so the
 * only thing that varies is how each type becomes ready. Single-input types become ready once per
 * message. Context-based modifiers become ready only once both their message input and their
 * context input hold a message, and they pair the oldest message of each.
 */
package guarana.toolkit.task;

import static guarana.Flow.body;
import static guarana.Flow.drain;
import static guarana.Flow.feed;
import static guarana.Flow.message;
import static guarana.Flow.watch;
import static org.junit.Assert.assertEquals;

import guarana.framework.message.Exchange;
import guarana.framework.message.Message;
import guarana.framework.task.Slot;
import guarana.framework.task.Task;
import guarana.toolkit.task.mappers.Stream2XML;
import guarana.toolkit.task.mappers.XML2Stream;
import guarana.toolkit.task.modifiers.ContentEnricher;
import guarana.toolkit.task.modifiers.ContextBasedContentEnricher;
import guarana.toolkit.task.modifiers.ContextBasedHeaderEnricher;
import guarana.toolkit.task.modifiers.ContextBasedSlimmer;
import guarana.toolkit.task.modifiers.CustomModifier;
import guarana.toolkit.task.modifiers.HeaderDemoter;
import guarana.toolkit.task.modifiers.HeaderEnricher;
import guarana.toolkit.task.modifiers.HeaderPromoter;
import guarana.toolkit.task.modifiers.Slimmer;
import guarana.toolkit.task.routers.CustomRouter;
import guarana.toolkit.task.routers.Dispatcher;
import guarana.toolkit.task.routers.Distributor;
import guarana.toolkit.task.routers.Filter;
import guarana.toolkit.task.routers.SemanticValidator;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AbstractTasksTest {

    /** The work of every subclass here: the bodies of all inputs, joined, go out on output 0. */
    private static void join(Exchange exchange) {
        StringBuilder joined = new StringBuilder();
        // Takes one message from each input, in index order, so a message body "a" with a context
        // body "1" gives "a1". Each input must hold a message, which the tests make sure of by
        // running a task only after it has become ready.
        for (int i = 0; i < exchange.input.length; i++) {
            joined.append(body(exchange.input[i].poll()));
        }
        // Only output 0 is written, so each task used with this helper needs at least one output.
        exchange.output[0].add(message(joined.toString()));
    }

    @Test
    public void routersModifiersAndMappersRunTheirSubclassWorkOnEachMessage() throws Exception {
        List<Task> tasks = Arrays.asList(
                new CustomRouter("router", 1) { public void doWork(Exchange e) { join(e); } },
                new Dispatcher("dispatcher", 1) { public void doWork(Exchange e) { join(e); } },
                new Distributor("distributor", 1) { public void doWork(Exchange e) { join(e); } },
                new Filter("filter") { public void doWork(Exchange e) { join(e); } },
                new SemanticValidator("validator") { public void doWork(Exchange e) { join(e); } },
                new ContentEnricher("enricher") { public void doWork(Exchange e) { join(e); } },
                new CustomModifier("modifier") { public void doWork(Exchange e) { join(e); } },
                new HeaderDemoter("demoter") { public void doWork(Exchange e) { join(e); } },
                new HeaderEnricher("header") { public void doWork(Exchange e) { join(e); } },
                new HeaderPromoter("promoter") { public void doWork(Exchange e) { join(e); } },
                new Slimmer("slimmer") { public void doWork(Exchange e) { join(e); } },
                new Stream2XML("stream2xml") { public void doWork(Exchange e) { join(e); } },
                new XML2Stream("xml2stream") { public void doWork(Exchange e) { join(e); } });
        // Each task gets its own new slots and watcher, so the notices and messages of one task
        // never count for another.
        for (Task task : tasks) {
            Slot in = feed(task, 0);
            Slot out = drain(task, 0);
            List<Object> ready = watch(task);
            in.addMessage(message("a"));
            in.addMessage(message("b"));
            // One notice per message reaching the single input. The task's name is the assertion
            // message, so a failure names the type that broke.
            assertEquals(task.getName(), Arrays.asList(task, task), ready);
            task.execute();
            task.execute();
            // Messages leave in the order they arrived: "a" before "b".
            assertEquals("a", body(out.getNextMessage()));
            assertEquals("b", body(out.getNextMessage()));
        }
    }

    @Test
    public void contextBasedModifiersRunOnlyOnceEveryInputHoldsAMessage() throws Exception {
        List<Task> tasks = Arrays.asList(
                new ContextBasedContentEnricher("content") { public void doWork(Exchange e) { join(e); } },
                new ContextBasedHeaderEnricher("header") { public void doWork(Exchange e) { join(e); } },
                new ContextBasedSlimmer("slimmer") { public void doWork(Exchange e) { join(e); } });
        for (Task task : tasks) {
            Slot message = feed(task, 0);
            Slot context = feed(task, 1);
            Slot out = drain(task, 0);
            List<Object> ready = watch(task);
            message.addMessage(message("a"));
            // A message on input 0 alone gives no notice; the task waits for its context input
            // too.
            assertEquals(0, ready.size());
            context.addMessage(message("1"));
            assertEquals(1, ready.size());
            message.addMessage(message("b"));
            // The single "1" on the context input already pairs with "a", so "b" stays unmatched
            // and adds no notice until "2" arrives. The number of notices follows the number of
            // complete pairs.
            assertEquals(1, ready.size());
            context.addMessage(message("2"));
            assertEquals(2, ready.size());
            task.execute();
            task.execute();
            // Each run takes the oldest message of each input: "a" goes with "1", then "b" with
            // "2".
            assertEquals("a1", body(out.getNextMessage()));
            assertEquals("b2", body(out.getNextMessage()));
        }
    }
}
