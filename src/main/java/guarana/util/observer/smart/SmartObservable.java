/*
 * Works like java.util.Observable, but observers are also indexed by name. Observers are kept in
 * two collections: a name map for lookup and a Vector for notification, and add and delete update
 * both. A notification fires only after a subclass has called setChanged. It clears the flag under
 * the lock, then calls the observers outside it.
 */
package guarana.util.observer.smart;

import java.security.InvalidParameterException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class SmartObservable {
	private Map<String, ISmartObserver> observers;
	private boolean changed = false;
	private Vector<Object> obs;

	public SmartObservable() {
		observers = new Hashtable<String, ISmartObserver>();
		obs = new Vector<Object>(); //Multiple Notifications
	}

	public synchronized boolean containsSmartObserver(ISmartObserver o) {
		if (observers.containsKey(o.getName())) {
			return true;
		} else {
			return false;
		}
	}

	public synchronized boolean containsSmartObserver(String name) {
		if (observers.containsKey(name)) {
			return true;
		} else {
			return false;
		}
	}

	public synchronized void addSmartObserver(ISmartObserver o) {
		if (o == null)
			throw new NullPointerException();
		if (o.getName() == null)
			throw new InvalidParameterException(
					"SmartObserver must have a name");
		// A second observer with the same name replaces the first in the map, but both stay in the
		// Vector, so both are still notified.
		observers.put(o.getName(), o);
		if (!obs.contains(o))
			obs.addElement(o);

	}

	public synchronized boolean deleteSmartObserver(ISmartObserver o) {
		if (o.getName() == null)
			return false;

		observers.remove(o.getName());
		return obs.removeElement(o);
	}

	public void notifySmartObservers() {
		notifySmartObservers(null);
	}

	public void notifySmartObservers(Object arg) {
		Object[] arrLocal;

		synchronized (this) {
			if (!changed)
				return;

			arrLocal = obs.toArray();
			clearChanged();
		}

		// Walks the snapshot from last to first, so the most recently added observer is called
		// first; observers added or removed during the calls do not change this round.
		for (int i = arrLocal.length - 1; i >= 0; i--)
			((ISmartObserver) arrLocal[i]).update(this, arg);
	}

	public synchronized void deleteSmartObservers() {
		observers.clear();
		obs.removeAllElements();
	}

	protected synchronized void setChanged() {
		changed = true;
	}

	protected synchronized void clearChanged() {
		changed = false;
	}

	public synchronized boolean hasChanged() {
		return changed;
	}

	public synchronized int countSmartObservers() {
		return obs.size();
	}
}
