/*
 * Named observer; SmartObservable uses the name as the key under which it registers the observer.
 */
package guarana.util.observer.smart;

public interface ISmartObserver {

	public String getName();
	public void setName(String name);
	public void update(SmartObservable o, Object arg);
}
