package guarana.framework.port;

/**
 * A solicitor port of a process.
 */
public class SolicitorPort extends Port {

    public SolicitorPort(String name) {
        super(name);
    }
}
