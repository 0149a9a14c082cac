/*
 * Keeps a list of RMI observers and pushes each notification to them in registration order,
 * dropping those whose remote end is gone. A notification calls updateRemote on every registered
 * observer. Observers that fail with ConnectException or NoSuchObjectException are collected and
 * removed after the loop. Any other RemoteException leaves the observer registered.
 */
package guarana.util.observer.remote;

import java.io.Serializable;
import java.rmi.ConnectException;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

public class RemoteObservable implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Duplicates are allowed, so an observer added twice is notified twice, and one removeElement
	 * call drops only its first copy.
	 */
	protected Vector<IRemoteObsever> observers;

	public RemoteObservable() {
		this.observers = new Vector<IRemoteObsever>(2);
	}

	public void addRemoteObserver(IRemoteObsever s) throws RemoteException {
		observers.addElement(s);
	}

	public void removeRemoteObserver(IRemoteObsever s) throws RemoteException {
		observers.removeElement(s);
	}

	public void removeAllRemoteObservers() throws RemoteException {
		observers.removeAllElements();
	}

	public void notifyRemoteObservers(Object pub, Object code)
			throws RemoteException {
		Vector<IRemoteObsever> deadSubs = null;

		for (Enumeration<IRemoteObsever> e = observers.elements(); e
				.hasMoreElements();) {
			IRemoteObsever s = e.nextElement();
			try {
				s.updateRemote(pub, code);
			} catch (ConnectException ce) {
				if (deadSubs == null)
					deadSubs = new Vector<IRemoteObsever>();
				deadSubs.addElement(s);
			} catch (NoSuchObjectException nsoe) {
				if (deadSubs == null)
					deadSubs = new Vector<IRemoteObsever>();
				deadSubs.addElement(s);
			} catch (RemoteException e2) {
				// other remote failures are ignored
			}

		}

		// Removal waits until the enumeration has finished, so removing entries cannot shift the
		// Vector under the running enumeration and make it skip observers.
		if (deadSubs != null) {
			for (Enumeration<IRemoteObsever> e = deadSubs.elements(); e
					.hasMoreElements();) {
				IRemoteObsever s = e.nextElement();
				removeRemoteObserver(s);
			}
		}
	}

	/**
	 * Sends a null code to every observer.
	 */
	public void notifyRemoteObservers(Object pub) throws RemoteException {
		notifyRemoteObservers(pub, null);

	}

	public int countRemoteObservers() throws RemoteException {
		return observers.size();
	}

}
