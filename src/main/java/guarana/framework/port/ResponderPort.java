package guarana.framework.port;

/**
 * A responder port of a process.
 */
public class ResponderPort extends Port {

    public ResponderPort(String name) {
        super(name);
    }
}
