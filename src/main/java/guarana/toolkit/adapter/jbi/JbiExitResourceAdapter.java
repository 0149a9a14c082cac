/*
 * Writes messages to an IExitAdapter found through JNDI, using a fresh InitialContext built from
 * the given properties on each write; any failure, from naming, the cast, the remote write or
 * closing the context, is rethrown as AdapterException naming the JNDI name.
 */
package guarana.toolkit.adapter.jbi;

import guarana.framework.message.Message;
import guarana.toolkit.adapter.AdapterException;
import guarana.toolkit.adapter.IExitAdapter;

import java.util.Properties;

import javax.naming.InitialContext;

public class JbiExitResourceAdapter implements IExitAdapter {

  /**
   * Name looked up on every write and quoted in the error message.
   */
  private String jndiName;

  private Properties properties;

  public JbiExitResourceAdapter(final String jndiName,
          final Properties properties) {
    this.jndiName = jndiName;
    this.properties = properties;
  }

  public void write(final Message<?> message) throws AdapterException {
    try {

      // A new context and lookup are made on every write, with nothing cached between calls,
      // and the context is closed after each one.
      final InitialContext ctx = new InitialContext(properties);
      try {

        final Object obj = ctx.lookup(jndiName);

        final IExitAdapter stub = (IExitAdapter) obj;

        stub.write(message);

      } finally {
        // An exception from close here takes the place of one thrown by write.
        ctx.close();
      }

    } catch (final Exception ex) {

      final String msg = new StringBuilder(
              "Exception in EJB Remote Resource Adapter for JNDI name: ")
              .append(this.getJndiName()).toString();
      throw new AdapterException(msg, ex);

    }
  }

  public String getJndiName() {
    return this.jndiName;
  }

  public Properties getProperties() {
    return this.properties;
  }
}
