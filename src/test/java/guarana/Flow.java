package guarana;

import guarana.framework.message.Message;
import guarana.framework.task.Slot;
import guarana.framework.task.Task;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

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
}
