/*
 * Reads messages by pulling them from an IStubOut bound in an RMI registry: the constructor keeps
 * a registry stub for the host and port, and each read looks up the named object afresh and
 * returns what its fetch gives.
 */
package guarana.toolkit.adapter.rmi;

import guarana.framework.message.Message;
import guarana.toolkit.adapter.AdapterException;
import guarana.toolkit.adapter.IEntryAdapter;
import guarana.toolkit.adapter.proxy.IStubOut;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RMIEntryAdapter extends AbstractRMIAdapter implements IEntryAdapter {

  private Registry registry;

  private String jndiName;

  private static final Logger LOGGER = Logger.
          getLogger(RMIEntryAdapter.class.getName());

  public RMIEntryAdapter(final String jndiName,
          final String host, final int port) throws RemoteException {
    super(jndiName, host, port);
    this.jndiName = jndiName;

    try {
      // getRegistry only builds a local stub without contacting the server, so an unreachable
      // registry usually shows up at the first read rather than here.
      registry = LocateRegistry.getRegistry(host, port);
    } catch (final Exception ex) {
      final String msg = "Could not access the registry.";

      LOGGER.log(Level.SEVERE, msg, ex);
      throw new RemoteException(msg, ex);
    }

  }

  public Message<?> read() throws AdapterException {
    IStubOut stub = null;

    try {
      stub = (IStubOut) registry.lookup(jndiName);

      return stub.fetch();
    } catch (final Exception ex) {
      // Lookup, cast and fetch errors all become an AdapterException.
      throw new AdapterException("Could not fetch a message.", ex);
    }
  }

}
