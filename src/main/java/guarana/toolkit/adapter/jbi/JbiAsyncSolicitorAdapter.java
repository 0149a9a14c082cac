/*
 * Forwards solicit requests through JNDI: each call builds an InitialContext from the stored
 * properties, looks up the object bound under jndiName and hands it the message and reply
 * reference as an IAsyncSolicitorAdapter. Every failure comes back as an AdapterException carrying
 * the JNDI name.
 */
package guarana.toolkit.adapter.jbi;

import guarana.framework.message.Message;
import guarana.toolkit.adapter.AdapterException;
import guarana.toolkit.adapter.IAsyncSolicitorAdapter;
import guarana.util.remote.RemoteObjectReference;

import java.util.Properties;

import javax.naming.InitialContext;

public class JbiAsyncSolicitorAdapter implements IAsyncSolicitorAdapter {

  private String jndiName;

  private Properties properties;

  public JbiAsyncSolicitorAdapter(final String jndiName,
          final Properties properties) {
    this.jndiName = jndiName;
    this.properties = properties;
  }

  public void solicit(final Message<?> message,
          final RemoteObjectReference replyTo) throws AdapterException {
    try {

      // A new context and lookup are made on every call, with nothing cached between solicits,
      // and the context is closed after each one.
      final InitialContext ctx = new InitialContext(properties);
      try {

        final Object obj = ctx.lookup(jndiName);

        // A bound object of another type fails this cast, and the ClassCastException is wrapped
        // like any lookup error.
        final IAsyncSolicitorAdapter stub = (IAsyncSolicitorAdapter) obj;

        stub.solicit(message, replyTo);

      } finally {
        // If close throws after a failed solicit, the exception from close replaces the original
        // one as the cause.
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
