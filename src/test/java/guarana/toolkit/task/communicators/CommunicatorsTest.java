/*
 * Exercises the communicator tasks that move messages between a flow and the outside world: dummy
 * communicators, and In, Out, InOut and OutIn communicators reached over RMI, JBI-style lookups
 * and JNDI. Every test shares one RMI registry, created once on a free port. Communicators given a
 * host and port are reached by name through that registry, so each test uses names of its own.
 * Remote observers are exported on the same port, and JNDI bindings go to the shared in-memory
 * context that jndi() describes. Where a result arrives on another thread, tests poll with short
 * sleeps under a JUnit timeout.
 */
package guarana.toolkit.task.communicators;

import static guarana.Flow.body;
import static guarana.Flow.drain;
import static guarana.Flow.feed;
import static guarana.Flow.freePort;
import static guarana.Flow.join;
import static guarana.Flow.message;
import static guarana.Flow.sink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import guarana.framework.message.Exchange;
import guarana.framework.message.Message;
import guarana.framework.port.EntryPort;
import guarana.framework.process.Process;
import guarana.framework.task.Slot;
import guarana.framework.task.TaskExecutionException;
import guarana.toolkit.adapter.AdapterException;
import guarana.toolkit.adapter.IAsyncSolicitorAdapter;
import guarana.toolkit.adapter.IExitAdapter;
import guarana.toolkit.adapter.jbi.AbstractJbiEntryAdapter;
import guarana.toolkit.adapter.jbi.AbstractJbiExitAdapter;
import guarana.toolkit.adapter.jbi.AbstractJbiResponderAdapter;
import guarana.toolkit.adapter.jbi.AsyncHandler;
import guarana.toolkit.adapter.jbi.JbiAsyncSolicitorAdapter;
import guarana.toolkit.adapter.jbi.JbiExitResourceAdapter;
import guarana.toolkit.adapter.proxy.IStubFuture;
import guarana.toolkit.adapter.rmi.RMIEntryAdapter;
import guarana.toolkit.adapter.rmi.RMIExitAdapter;
import guarana.toolkit.engine.Scheduler;
import guarana.toolkit.task.communicators.dummy.InDummyCommunicator;
import guarana.toolkit.task.communicators.dummy.OutDummyCommunicator;
import guarana.toolkit.task.communicators.dummy.OutInDummyCommunicator;
import guarana.util.observer.remote.IRemoteObsever;
import guarana.util.observer.remote.RemoteObservable;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

public class CommunicatorsTest {

    /**
     * Set once in startRegistry and used by every communicator, adapter and exported observer in
     * the class.
     */
    private static int port;

    @BeforeClass
    public static void startRegistry() throws Exception {
        port = freePort();
        // The registry lives in this JVM and is never shut down, so names bound in one test stay
        // bound for the later ones.
        LocateRegistry.createRegistry(port);
    }

    /**
     * The in-memory naming service that stands in for the JBI container's. As there, closing a
     * client's context keeps what is bound.
     */
    private static Properties jndi() {
        Properties properties = new Properties();
        properties.put(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
        // With sharing on, every InitialContext built from these properties sees the same
        // bindings, so an object the test binds is found by an adapter's own context.
        properties.put("org.osjava.sj.jndi.shared", "true");
        properties.put("org.osjava.sj.jndi.ignoreClose", "true");
        return properties;
    }

    /**
     * Sleeps in 10 ms steps until the slot yields a message. It has no limit of its own and relies
     * on the test's timeout to end a wait that never succeeds.
     */
    private static Message<?> await(Slot slot) throws InterruptedException {
        Message<?> message;
        while ((message = slot.getNextMessage()) == null) {
            Thread.sleep(10);
        }
        return message;
    }

    /** An observer, exported on the test registry's port, that keeps what it is told. */
    private static IRemoteObsever observer(List<Object> told) {
        return new IRemoteObsever() {
            public void updateRemote(Object pubName, Object msg) {
                // Each call is recorded as "pubName:msg", the form the assertions compare against.
                told.add(pubName + ":" + msg);
            }
        };
    }

    private static IRemoteObsever export(IRemoteObsever observer) throws RemoteException {
        // Exports the observer on the registry's port so that callbacks arrive over RMI. The
        // returned stub is what gets registered with an observable.
        return (IRemoteObsever) UnicastRemoteObject.exportObject(observer, port);
    }

    @Test
    public void dummyCommunicatorsFeedRunAndConsumeAFlow() throws Exception {
        InDummyCommunicator in = new InDummyCommunicator("dummy-in");
        OutInDummyCommunicator upper = new OutInDummyCommunicator("dummy-upper") {
            @Override
            public void doWork(Exchange exchange) {
                // Upper-cases the body of the first input message and puts the result on the first
                // output.
                exchange.output[0].add(message(body(exchange.input[0].poll()).toUpperCase()));
            }
        };
        OutDummyCommunicator out = new OutDummyCommunicator("dummy-out");
        join(in, 0, upper, 0);
        Slot last = join(upper, 0, out, 0);
        // Only upper and out are executed, never in, so the pushed message must already sit in the
        // slot that upper reads.
        in.pushRead(message("dummy"));
        upper.execute();
        // Taking the message out to check it empties the slot. Putting it back lets out consume
        // it, which the zero count then confirms.
        Message<?> message = last.getNextMessage();
        assertEquals("DUMMY", body(message));
        last.addMessage(message);
        out.execute();
        assertEquals(0, last.countMessages());
    }

    @Test
    public void pushModeInReceivesWhatRmiAndAJbiLookupPush() throws Exception {
        // Other parties find this communicator by its name. Both the RMI exit adapter and the JBI
        // lookup deliver into its output slot without any execute call, and messages come out in
        // the order they were pushed.
        InCommunicator in = new InCommunicator("push-in", "localhost", port);
        Slot received = drain(in, 0);
        new RMIExitAdapter("push-in", "localhost", port).write(message("over rmi"));
        new AbstractJbiEntryAdapter() { }.lookupCommunicator("push-in", "localhost", port).pushRead(message("over jbi"));
        assertEquals("over rmi", body(received.getNextMessage()));
        assertEquals("over jbi", body(received.getNextMessage()));
    }

    @Test(timeout = 20000)
    public void pollModeInReadsFromARemoteOutWhenTheEngineRunsItAndPollsOnAfterAnEmptyRead() throws Exception {
        OutCommunicator remote = new OutCommunicator("remote-out", "localhost", port);
        AtomicInteger reads = new AtomicInteger();
        // Counts every read of the remote out's input slot. The test waits for a read to happen
        // before adding the message, so the poller must keep polling after a read that found
        // nothing.
        Slot remoteInput = new Slot() {
            @Override
            public Message<?> getNextMessage() {
                reads.incrementAndGet();
                return super.getNextMessage();
            }
        };
        remote.input[0].bind(remoteInput);
        // Giving the InCommunicator an RMIEntryAdapter makes it read from "remote-out" rather than
        // wait for pushes.
        InCommunicator poller = new InCommunicator("poller", new RMIEntryAdapter("remote-out", "localhost", port));
        Queue<String> received = new ConcurrentLinkedQueue<String>();
        guarana.framework.task.Task sink = sink("sink", received);
        join(poller, 0, sink, 0);
        // The poller enters the process through an entry port, while the sink is added as a plain
        // task.
        EntryPort entry = new EntryPort("poll-entry");
        entry.addTask(poller);
        Process process = new Process("polling");
        process.addPort(entry);
        process.addTask(sink);
        Scheduler scheduler = new Scheduler("polling");
        scheduler.registerProcess(process);
        scheduler.start();
        // This first read finds the slot empty.
        while (reads.get() == 0) {
            Thread.sleep(10);
        }
        remoteInput.addMessage(message("polled"));
        while (received.isEmpty()) {
            Thread.sleep(10);
        }
        // The scheduler is stopped before the assertion so its threads do not outlive the test.
        scheduler.stop();
        assertEquals("polled", received.poll());
    }

    @Test
    public void pullModeOutHandsItsMessagesToRmiAndAJbiLookup() throws Exception {
        // Messages fed to this out wait in its input slot until a remote reader takes them, oldest
        // first.
        OutCommunicator out = new OutCommunicator("pull-out", "localhost", port);
        Slot toOut = feed(out, 0);
        toOut.addMessage(message("first"));
        toOut.addMessage(message("second"));
        RMIEntryAdapter reader = new RMIEntryAdapter("pull-out", "localhost", port);
        assertEquals("first", body(reader.read()));
        assertEquals("second", body(new AbstractJbiExitAdapter() { }.lookupOutCommunicator("pull-out", "localhost", port).fetch()));
        // Reading an empty out gives null rather than blocking or failing.
        assertNull(reader.read());
        // Reading from a name that nothing has bound fails with AdapterException.
        assertThrows(AdapterException.class, () -> new RMIEntryAdapter("nobody", "localhost", port).read());
    }

    @Test
    public void adapterModeOutWritesThroughRmiAndJndiAndFailsWhenTheAdapterFails() throws Exception {
        InCommunicator target = new InCommunicator("out-target", "localhost", port);
        Slot received = drain(target, 0);
        OutCommunicator viaRmi = new OutCommunicator("via-rmi", new RMIExitAdapter("out-target", "localhost", port));
        feed(viaRmi, 0).addMessage(message("over rmi"));
        viaRmi.execute();
        assertEquals("over rmi", body(received.getNextMessage()));

        List<Message<?>> written = new CopyOnWriteArrayList<Message<?>>();
        // The exit adapter is a method reference that appends each written message to the list.
        // JbiExitResourceAdapter finds it under the bound name.
        new InitialContext(jndi()).bind("exit-resource", (IExitAdapter) written::add);
        OutCommunicator viaJndi = new OutCommunicator("via-jndi", new JbiExitResourceAdapter("exit-resource", jndi()));
        feed(viaJndi, 0).addMessage(message("over jndi"));
        viaJndi.execute();
        assertEquals("over jndi", body(written.get(0)));

        // "nobody" is not bound, so the write fails. execute wraps the AdapterException as the
        // cause of a TaskExecutionException.
        OutCommunicator failing = new OutCommunicator("failing", new JbiExitResourceAdapter("nobody", jndi()));
        feed(failing, 0).addMessage(message("lost"));
        TaskExecutionException failure = assertThrows(TaskExecutionException.class, failing::execute);
        assertTrue(failure.getCause() instanceof AdapterException);
    }

    @Test
    public void responderCompletesTheFutureThatItsResponseAddresses() throws Exception {
        InOutCommunicator responder = new InOutCommunicator("responder", "localhost", port);
        Slot requests = drain(responder, 0);
        Slot responses = feed(responder, 0);
        // The returned future's id is set as the request's RETURN_ADDRESS. That address is how a
        // later response finds this future.
        IStubFuture future = new AbstractJbiResponderAdapter() { }.lookupCommunicator("responder", "localhost", port)
                .pushRequest(message("ping"));
        List<Object> told = new CopyOnWriteArrayList<Object>();
        future.addRemoteObserver(export(observer(told)));
        Message<?> request = requests.getNextMessage();
        assertEquals("ping", body(request));
        assertEquals(future.getId(), request.getHeader().RETURN_ADDRESS);

        Message<byte[]> unknown = message("unknown");
        unknown.getHeader().RETURN_ADDRESS = "nobody";
        // One response without a return address and one with an unknown address are each consumed
        // by an execute, and neither completes the future.
        for (Message<byte[]> stray : Arrays.asList(message("no address"), unknown)) {
            responses.addMessage(stray);
            responder.execute();
        }
        assertFalse(future.isDone());
        Message<byte[]> pong = message("pong");
        pong.getHeader().RETURN_ADDRESS = request.getHeader().RETURN_ADDRESS;
        responses.addMessage(pong);
        responder.execute();
        assertTrue(future.isDone());
        assertEquals("pong", body(future.getResult()));
        // Completion notifies the observer exactly once, with the future's id and a null message.
        assertEquals(Collections.singletonList(future.getId() + ":null"), told);
        String id = future.getId();
        // destroy unbinds the future from the registry, so a lookup by its id must then fail.
        future.destroy();
        assertThrows(NotBoundException.class, () -> LocateRegistry.getRegistry("localhost", port).lookup(id));
    }

    @Test(timeout = 10000)
    public void solicitorSolicitsThroughJndiAndSendsTheCalledBackResponseOn() throws Exception {
        // For each request, the service starts an AsyncHandler thread that sets "re: " plus the
        // request body as the result through replyTo. The RemoteException that setResult declares
        // is rethrown unchecked.
        IAsyncSolicitorAdapter service = (request, replyTo) -> new AsyncHandler("handler", replyTo) {
            @Override
            protected void doWork() {
                try {
                    setResult(message("re: " + body(request)));
                } catch (RemoteException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }.start();
        new InitialContext(jndi()).bind("solicited", service);
        // The solicitor sends through the JNDI-bound adapter and exposes itself on the registry
        // for the callback. The response is produced on the handler's thread, so the test awaits
        // it instead of reading the slot once.
        OutInCommunicator solicitor = new OutInCommunicator("solicitor", "localhost", port,
                new JbiAsyncSolicitorAdapter("solicited", jndi()));
        Slot requests = feed(solicitor, 0);
        Slot responses = drain(solicitor, 0);
        requests.addMessage(message("hello"));
        solicitor.execute();
        assertEquals("re: hello", body(await(responses)));
    }

    @Test
    public void remoteObservableNotifiesItsObserversAndDropsOneThatCannotBeReached() throws Exception {
        List<Object> told = new CopyOnWriteArrayList<Object>();
        IRemoteObsever gone = observer(told);
        RemoteObservable observable = new RemoteObservable();
        observable.addRemoteObserver(export(observer(told)));
        observable.addRemoteObserver(export(gone));
        // Unexporting gone with force makes any remote call to it fail. The notification then
        // reaches only the live observer, and the observable drops gone, leaving one observer.
        UnicastRemoteObject.unexportObject(gone, true);
        observable.notifyRemoteObservers("pub", "code");
        assertEquals(Collections.singletonList("pub:code"), told);
        assertEquals(1, observable.countRemoteObservers());
    }
}
