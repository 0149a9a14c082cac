package guarana.framework.port;

/**
 * An exit port of a process.
 */
public class ExitPort extends Port {

    public ExitPort(String name) {
        super(name);
    }
}
