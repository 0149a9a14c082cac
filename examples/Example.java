import guarana.framework.message.Message;
import guarana.framework.port.EntryPort;
import guarana.framework.process.Process;
import guarana.framework.task.Slot;
import guarana.toolkit.adapter.rmi.RMIEntryAdapter;
import guarana.toolkit.adapter.rmi.RMIExitAdapter;
import guarana.toolkit.engine.Scheduler;
import guarana.toolkit.task.communicators.InCommunicator;
import guarana.toolkit.task.communicators.OutCommunicator;
import guarana.toolkit.task.streamdealers.codecs.Base64Codec;
import guarana.toolkit.task.streamdealers.codecs.Encoder;

import java.rmi.registry.LocateRegistry;

/**
 * Builds a process that Base64-encodes what it receives, runs it on the engine, sends it each
 * argument after the first over RMI and prints the results.
 * 
 * Usage: Example registry-port word...
 */
public class Example {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        LocateRegistry.createRegistry(port);

        // in (push mode, bound as "in") -> encoder -> out (pull mode, bound as "out")
        InCommunicator in = new InCommunicator("in", "localhost", port);
        Encoder encoder = new Encoder("encoder", new Base64Codec());
        OutCommunicator out = new OutCommunicator("out", "localhost", port);
        Slot toEncoder = new Slot("in-encoder");
        Slot toOut = new Slot("encoder-out");
        in.output[0].bind(toEncoder);
        encoder.input[0].bind(toEncoder);
        encoder.output[0].bind(toOut);
        out.input[0].bind(toOut);

        // The pull-mode out is read through fetch() only, so the engine must not run it.
        EntryPort entry = new EntryPort("entry");
        entry.addTask(in);
        Process process = new Process("example");
        process.addPort(entry);
        process.addTask(encoder);

        Scheduler scheduler = new Scheduler("example");
        scheduler.registerProcess(process);
        scheduler.start();

        RMIExitAdapter sender = new RMIExitAdapter("in", "localhost", port);
        RMIEntryAdapter receiver = new RMIEntryAdapter("out", "localhost", port);
        for (int i = 1; i < args.length; i++) {
            sender.write(new Message<byte[]>(args[i].getBytes()));
            Message<?> result;
            while ((result = receiver.read()) == null) {
                Thread.sleep(10);
            }
            System.out.println(args[i] + " -> " + new String((byte[]) result.getBody()));
        }

        scheduler.stop();
        // Ends the RMI threads that keep the program alive.
        System.exit(0);
    }
}
