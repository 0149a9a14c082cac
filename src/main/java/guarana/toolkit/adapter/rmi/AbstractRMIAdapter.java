package guarana.toolkit.adapter.rmi;

/**
 * Base of the RMI adapters: the name a remote communicator is bound under, and the host and port
 * of its registry.
 */
public abstract class AbstractRMIAdapter {

  private final String jndiName;

  private final String host;

  private final int port;

  public AbstractRMIAdapter(final String jndiName, final String host,
          final int port) {
    this.jndiName = jndiName;
    this.host = host;
    this.port = port;
  }

}
