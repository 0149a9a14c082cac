/*
 * Checks that a process carries messages between its tasks and relays readiness notices from its
 * own tasks and from the tasks held in its ports. It also checks that ports are filed by their
 * kind and that a trigger task removed from a port no longer waits to be scheduled.
 */
package guarana.framework.process;

import static guarana.Flow.body;
import static guarana.Flow.join;
import static guarana.Flow.message;
import static guarana.Flow.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import guarana.framework.port.EntryPort;
import guarana.framework.port.ExitPort;
import guarana.framework.port.ResponderPort;
import guarana.framework.port.SolicitorPort;
import guarana.framework.task.Slot;
import guarana.toolkit.task.communicators.dummy.InDummyCommunicator;
import guarana.toolkit.task.communicators.dummy.OutDummyCommunicator;
import guarana.toolkit.task.streamdealers.codecs.Base64Codec;
import guarana.toolkit.task.streamdealers.codecs.Encoder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ProcessTest {

    @Test
    public void messagesPassFromTaskToTaskAndPortsAndTasksReportReadinessThroughTheProcess() throws Exception {
        InDummyCommunicator in = new InDummyCommunicator("in");
        Encoder encoder = new Encoder("encoder", new Base64Codec());
        OutDummyCommunicator out = new OutDummyCommunicator("out");
        join(in, 0, encoder, 0);
        Slot encoded = join(encoder, 0, out, 0);
        EntryPort entry = new EntryPort("entry");
        entry.addTask(in);
        ExitPort exit = new ExitPort("exit");
        exit.addTask(out);
        Process process = new Process("process");
        process.addPort(entry);
        process.addPort(exit);
        process.addTask(encoder);
        // Notices from the encoder, a task of the process itself, and from out, held in the exit
        // port, are both expected to reach this watcher.
        List<Object> ready = watch(process);

        // Each message that reaches the encoder's input makes it ready once, so two pushes give
        // two notices before any run.
        in.pushRead(message("one"));
        in.pushRead(message("two"));
        assertEquals(Arrays.asList(encoder, encoder), ready);
        encoder.execute();
        encoder.execute();
        // Each run puts one message in the encoded slot, and each message there gives one notice
        // from out.
        assertEquals(Arrays.asList(encoder, encoder, out, out), ready);
        // The UTF-8 bytes of "one" encode in Base64 to "b25l", and those of "two" to "dHdv". They
        // leave in the order they came in.
        assertEquals("b25l", body(encoded.getNextMessage()));
        assertEquals("dHdv", body(encoded.getNextMessage()));
    }

    @Test
    public void portsAreSortedByKindAndATriggerRemovedFromAPortIsNotScheduled() {
        Process process = new Process("process");
        EntryPort entry = new EntryPort("entry");
        InDummyCommunicator trigger = new InDummyCommunicator("trigger");
        // The interval makes the task a trigger task, so addTask also puts it in the pre-scheduled
        // list. removeTask has to take it out of that list too, or a scheduler could still take a
        // task the port no longer holds.
        trigger.setTriggerInterval(100);
        entry.addTask(trigger);
        entry.removeTask("trigger");
        assertFalse(entry.containsPreScheduledTasks());
        process.addPort(entry);
        process.addPort(new ExitPort("exit"));
        process.addPort(new ResponderPort("responder"));
        assertTrue(process.hasEntryPort() && process.hasExitPort() && process.hasResponderPort());
        assertFalse(process.hasSolicitorPort());
        process.addPort(new SolicitorPort("solicitor"));
        assertTrue(process.hasSolicitorPort());
        // Each port shows up only in the map for its own kind, keyed by its name.
        assertEquals(Collections.singleton("entry"), process.getEntryPorts().keySet());
        assertEquals(Collections.singleton("exit"), process.getExitPorts().keySet());
        assertEquals(Collections.singleton("responder"), process.getResponderPorts().keySet());
        assertEquals(Collections.singleton("solicitor"), process.getSolicitorPorts().keySet());
    }
}
