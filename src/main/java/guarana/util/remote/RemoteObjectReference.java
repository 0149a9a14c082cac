/*
 * Serializable value holding the JNDI name, host name and port that locate a remote object; each
 * field can be changed through its setter.
 */
package guarana.util.remote;

import java.io.Serializable;

public class RemoteObjectReference implements Serializable {

	private String jndiName;
	private String hostName;
	private int portNumber;
	private static final long serialVersionUID = -1470894472109184660L;

	/**
	 * Stores the values as given, with no checks on null names or the port range.
	 */
	public RemoteObjectReference(String jndiName, String hostName, int portNumber) {
		this.jndiName = jndiName;
		this.hostName = hostName;
		this.portNumber = portNumber;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostName() {
		return hostName;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	public String getJndiName() {
		return jndiName;
	}

}
