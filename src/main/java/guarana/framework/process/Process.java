package guarana.framework.process;

import guarana.framework.port.EntryPort;
import guarana.framework.port.ExitPort;
import guarana.framework.port.Port;
import guarana.framework.port.ResponderPort;
import guarana.framework.port.SolicitorPort;
import guarana.framework.task.Task;
import guarana.util.observer.smart.SmartObservable;

import java.security.InvalidParameterException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The Proces is the main element of the Guarana Framework. A process contains and permit
 * the Guarana Framework manage tasks.
 * 
 */
public class Process extends SmartObservable implements ITaskContainer, ISource {

    /** The name of the process. */
    private String name;
    /** The internal task container of the process. */
    private Map<String, Task> tasks;
    /** The process ports. */
    private Map<String, Port> ports;

    
    /**
     * Creates a process.
     * 
     * @param name
     *            The process name.
     */
    public Process(String name) {
        // Tasks and ports are each keyed by their own name, so a second entry with the same name
        // replaces the first.
        this.name = name;
        this.tasks = new HashMap<String, Task>();
        this.ports = new HashMap<String, Port>();
    }

    /**
     * Adds a new Port to the process.
     * 
     * @param port
     *            The new port.
     * @return The old port with same name.
     */
    public Port addPort(Port port) throws InvalidParameterException {

        // The assert only runs with assertions enabled. Without it, a null port fails with a
        // NullPointerException at setProcess.
        assert(port != null);

        // Attach the process this port.
        port.setProcess(this);
        // Set the process observer this port.
        port.addSmartObserver(this);
        // Add to the internal map.
        return this.ports.put(port.getName(), port);
    }

    /**
     * Removes a port from the internal map.
     * 
     * @param name
     * 				The port name.
     */
    public Port removePort(String name) {
        // Returns null when no port has this name. The removed port no longer has this process as
        // an observer.
        Port port = this.ports.remove(name);
        if (port != null) {
            port.deleteSmartObserver(this);
        }
        return port;
    }
    
    /**
     * Checks if the process includes a port.
     * 
     * @param name
     * 				The port name.
     */
    public boolean containsPort(String name) {
        return this.ports.containsKey(name);
    }
    
    /**
     * Verify if there is (at least) a entry port.
     * 
     * @return True if exists at least one entry port. 
     */
    public boolean hasEntryPort() {
        // Builds the whole filtered map on each call, so the cost grows with the number of ports.
        return !this.getEntryPorts().isEmpty();
    }
    
    /**
     * Verify if there is (at least) a exit port.
     * 
     * @return True if exists at least one exit port. 
     */
    public boolean hasExitPort() {
        return !this.getExitPorts().isEmpty();
    }
    
    /**
     * Verify if there is (at least) a responder port.
     * 
     * @return True if exists at least one responder port. 
     */
    public boolean hasResponderPort() {
        return !this.getResponderPorts().isEmpty();
    }

    /**
     * Verify if there is (at least) a solicitor port.
     * 
     * @return True if exists at least one solicitor port. 
     */
    public boolean hasSolicitorPort() {
        return !this.getSolicitorPorts().isEmpty();
    }
    
    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }
    
    /**
     * Gets a port.
     * 
     * @param name
     * 			The port name.
     * @return 
     * 			The port (or null if the port not exists.
     */
    public Port getPort(String name) {
        return this.ports.get(name);
    }
    
    /**
     * Gets all entry ports of this process.
     * 
     * @return All entry ports.
     */
    public Map<String, EntryPort> getEntryPorts() {
        // Returns a new map on every call. Changing it does not change this process's ports. A
        // port that is of more than one port type appears in each matching map.
        Map<String, EntryPort> res = new HashMap<String, EntryPort>();
        
        for (Iterator<Port> values = this.ports.values().iterator(); values.hasNext(); ) {
            Port p = values.next();
            if (p instanceof EntryPort)
                res.put(p.getName(), (EntryPort)p);
        }
        
        return res;
    }

    /**
     * Gets all exit ports of this process.
     * 
     * @return All exit ports.
     */
    public Map<String, ExitPort> getExitPorts() {
        Map<String, ExitPort> res = new HashMap<String, ExitPort>();
        
        for (Iterator<Port> values = this.ports.values().iterator(); values.hasNext(); ) {
            Port p = values.next();
            if (p instanceof ExitPort)
                res.put(p.getName(), (ExitPort)p);
        }
        
        return res;
    }
    
    /**
     * Gets all responder ports of this process.
     * 
     * @return All responder ports.
     */
    public Map<String, ResponderPort> getResponderPorts() {
        Map<String, ResponderPort> res = new HashMap<String, ResponderPort>();
        
        for (Iterator<Port> values = this.ports.values().iterator(); values.hasNext(); ) {
            Port p = values.next();
            if (p instanceof ResponderPort)
                res.put(p.getName(), (ResponderPort)p);
        }
        
        return res;
    }
   
    /**
     * Gets all solicitor ports of this process.
     * 
     * @return All solicitor ports.
     */
    public Map<String, SolicitorPort> getSolicitorPorts() {
        Map<String, SolicitorPort> res = new HashMap<String, SolicitorPort>();
        
        for (Iterator<Port> values = this.ports.values().iterator(); values.hasNext(); ) {
            Port p = values.next();
            if (p instanceof SolicitorPort)
                res.put(p.getName(), (SolicitorPort)p);
        }
        
        return res;
    }
    
    /**
     * Gets a collection with all process ports.
     * 
     * @return A collection of ports.
     */
    public Collection<Port> getAllPorts() {
        // This is the map's live values view, so removing through it removes ports from this
        // process. Iteration order is not defined.
        return this.ports.values();
    }
    
    /**
     * Adds a task to the process container.
     * 
     * @param task
     *            The task to include.
     * @return The old task with the same name (if any).
     * @throws InvalidParameterException
     *             If the new task cannot be added.
     */
    @Override
    public Task addTask(Task task) throws InvalidParameterException {
        // A task with the same name replaces the old one. The old task is not detached and still
        // notifies this process.
        assert(task != null);
        // Set the process as the task observer.
        task.addSmartObserver(this);
        // Put the task in the internal map.
        return this.tasks.put(task.getName(), task);
    }

    @Override
    public boolean containsTask(String name) {
        return this.tasks.containsKey(name);
    }
    
    @Override
    public int countTask() {
        return this.tasks.size();
    }

    @Override
    public Collection<Task> getAllTasks() {
        // This is a live view backed by the task map, not a copy.
        return this.tasks.values();
    }

    @Override
    public Task getTask(String name) {
        return this.tasks.get(name);
    }

    @Override
    public Task removeTask(String name) {
        Task task = this.tasks.remove(name);
        if (task != null) {
            task.deleteSmartObserver(this);
        }
        return task;
    }

    @Override
    public void update(SmartObservable obj, Object task) throws IllegalStateException {
        // Passes every notification from a task or port on to this process's own observers with
        // the same argument. The original source is not passed on. Locking keeps setChanged and
        // the notify call together.
        synchronized (this) {
            setChanged();
            notifySmartObservers(task);
        }
    }
}
