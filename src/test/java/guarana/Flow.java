package guarana;

import guarana.framework.message.Exchange;
import guarana.framework.message.Message;
import guarana.framework.task.Slot;
import guarana.framework.task.Task;
import guarana.toolkit.task.routers.CustomRouter;
import guarana.util.observer.smart.ISmartObserver;
import guarana.util.observer.smart.SmartObservable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Joins tasks by slots as a process does, and makes and reads message bodies. */
public final class Flow {

    /** A slot bound to an input of the task, to feed it. */
    public static Slot feed(Task task, int input) {
        Slot slot = new Slot();
        task.input[input].bind(slot);
        return slot;
    }

    /** A slot bound to an output of the task, to read what it sends. */
    public static Slot drain(Task task, int output) {
        Slot slot = new Slot();
        task.output[output].bind(slot);
        return slot;
    }

    /** Joins an output of one task to an input of the next. */
    public static Slot join(Task from, int output, Task to, int input) {
        Slot slot = drain(from, output);
        to.input[input].bind(slot);
        return slot;
    }

    public static Message<byte[]> message(String body) {
        return new Message<byte[]>(body.getBytes(StandardCharsets.UTF_8));
    }

    public static String body(Message<?> message) {
        return new String((byte[]) message.getBody(), StandardCharsets.UTF_8);
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** A task with one input and no output that keeps the body of each message it takes. */
    public static Task sink(String name, Collection<String> bodies) {
        return new CustomRouter(name, 1, 0) {
            @Override
            public void doWork(Exchange exchange) {
                bodies.add(body(exchange.input[0].poll()));
            }
        };
    }

    /** Observes the given object and returns the argument of each notice it gives. */
    public static List<Object> watch(SmartObservable observable) {
        List<Object> notices = new CopyOnWriteArrayList<Object>();
        observable.addSmartObserver(new ISmartObserver() {
            private String name = "watcher";

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void update(SmartObservable o, Object arg) {
                notices.add(arg);
            }
        });
        return notices;
    }
}
