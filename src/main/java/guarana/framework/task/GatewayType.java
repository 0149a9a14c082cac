/*
 * Marks whether a gateway reads messages from its slot or writes them.
 */
package guarana.framework.task;

/**
 * GatewayType.
 * 
 */
public enum GatewayType {
    /**
     * Binding sets the gateway as its slot's input gateway; setMessage asserts against it.
     */
    INPUT,
    /**
     * Binding sets the gateway as its slot's output gateway; getMessage asserts against it.
     */
    OUTPUT;
}
