package guarana.framework.process;

/**
 * The ISource is an simple interface for a framework element that has a name.
 * 
 */
public interface ISource {

    /**
     * Sets the name.
     * 
     * @param name
     *            The name to set.
     */
    public void setName(String name);

    /**
     * Gets the name.
     * 
     * @return The name.
     */
    public String getName();
}
