/*
 * Delivers a response back to the caller named by a RemoteObjectReference: setResult looks up that
 * caller's IAsyncOutIn stub in the RMI registry at the reference's host and port and invokes its
 * callback, retrying when either step fails.
 */
package guarana.toolkit.adapter.jbi;

import guarana.framework.message.Message;
import guarana.toolkit.adapter.IAsyncOutIn;
import guarana.util.remote.RemoteObjectReference;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import tdg.concurrency.activity.ActiveObject;

public abstract class AsyncHandler extends ActiveObject {

  /**
   * Host, port and registry name of the callback object, fixed at construction.
   */
  private RemoteObjectReference replyTo;

  public AsyncHandler(final String name, final RemoteObjectReference replyTo) {
    super(name);
    this.replyTo = replyTo;
  }

  public void setResult(final Message<?> response) throws RemoteException {
    boolean done = false;
    int attempt = 0;
    Exception e1 = null;

    // Lookup and callback are retried together, up to 10 times with 100 ms pauses, so a callback
    // that throws is called again with the same response.
    while (!done && attempt < 10) {
      try {
        final Registry registry = LocateRegistry.getRegistry(
                replyTo.getHostName(), replyTo.getPortNumber());
        final IAsyncOutIn stub = ((IAsyncOutIn) registry.lookup(replyTo
                .getJndiName()));
        stub.callback(response);
        done = true;
      } catch (final Exception ex) {
        attempt++;
        e1 = ex;
        try {
          Thread.sleep(100);
        } catch (final InterruptedException e2) {
          throw new RemoteException("Exception in AsyncHandler", e2);
        }
      }
    }

    if (!done) {
      throw new RemoteException("Cannot find the callback object", e1);
    }
  }

}
