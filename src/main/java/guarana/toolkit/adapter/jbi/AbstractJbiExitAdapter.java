/*
 * Locates a remote IStubOut in an RMI registry by name so subclasses can fetch messages from it,
 * retrying the registry lookup when it fails.
 */
package guarana.toolkit.adapter.jbi;

import guarana.toolkit.adapter.proxy.IStubOut;

import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

public abstract class AbstractJbiExitAdapter {

  public IStubOut lookupOutCommunicator(final String jndiName,
          final String host, final int port) throws RemoteException,
          NotBoundException, AccessException {

    IStubOut res = null;

    boolean done = false;
    int attempt = 0;
    Exception e1 = null;

    // Each failure, a failed cast included, costs one of 10 attempts and a 100 ms pause, even
    // after the tenth, so giving up takes about a second.
    while (!done && attempt < 10) {
      try {
        final Registry registry = LocateRegistry.getRegistry(host, port);
        res = (IStubOut) registry.lookup(jndiName);
        done = true;
      } catch (final Exception ex) {
        attempt++;
        e1 = ex;
        try {
          Thread.sleep(100);
        } catch (final InterruptedException e2) {
          // An interrupt during a pause ends the retries at once instead of waiting out the
          // remaining attempts.
          throw new RemoteException("Exception in AsyncHandler", e2);
        }
      }
    }

    if (!done) {
      throw new RemoteException("Cannot find the callback object", e1);
    }

    return res;
  }

}
