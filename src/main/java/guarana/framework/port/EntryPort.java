package guarana.framework.port;

/**
 * An entry port of a process.
 */
public class EntryPort extends Port {

    public EntryPort(String name) {
        super(name);
    }
}
