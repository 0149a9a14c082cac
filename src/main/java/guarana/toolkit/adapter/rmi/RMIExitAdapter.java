/*
 * Writes messages by pushing them to an IStubIn bound in an RMI registry: the constructor keeps a
 * registry stub for the host and port, and each write looks up the named object again, so a
 * rebinding takes effect on the next write.
 */
package guarana.toolkit.adapter.rmi;

import guarana.framework.message.Message;
import guarana.toolkit.adapter.AdapterException;
import guarana.toolkit.adapter.IExitAdapter;
import guarana.toolkit.adapter.proxy.IStubIn;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RMIExitAdapter extends AbstractRMIAdapter implements IExitAdapter {

  private Registry registry;

  private String jndiName;

  private static final Logger LOGGER = Logger
          .getLogger(RMIExitAdapter.class.getName());

  public RMIExitAdapter(final String jndiName, final String host,
          final int port) throws RemoteException {
    super(jndiName, host, port);
    this.jndiName = jndiName;

    try {
      // No network contact happens here; connection failures arise at the lookup in write and are
      // wrapped there.
      registry = LocateRegistry.getRegistry(host, port);
    } catch (final Exception ex) {
      final String msg = "Could not access the registry.";

      LOGGER.log(Level.SEVERE, msg, ex);
      throw new RemoteException(msg, ex);
    }

  }

  public void write(final Message<?> message) throws AdapterException {
    IStubIn stub = null;

    try {
      stub = (IStubIn) registry.lookup(jndiName);

      stub.pushRead(message);
    } catch (final Exception ex) {
      // Lookup, cast and push errors are all reported the same way.
      throw new AdapterException("Could not push the message.", ex);
    }
  }

}
