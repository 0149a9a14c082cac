package guarana.framework.port;

import guarana.framework.process.ISource;
import guarana.framework.process.ITaskContainer;
import guarana.framework.process.Process;
import guarana.framework.task.Task;
import guarana.util.observer.smart.SmartObservable;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Port holds the communicators of a process that talk to the outside. Like a process, it
 * observes its tasks and passes each readiness notice on to its own observers.
 */
public abstract class Port extends SmartObservable implements ITaskContainer, ISource {

    /** The name of the port. */
    private String name;
    /** The process this port belongs to. */
    private Process process;
    /** The tasks of the port. */
    private Map<String, Task> tasks;
    /** Trigger tasks that no slot notifies, waiting to be taken by a scheduler. */
    private List<Task> preScheduledTasks;

    public Port(String name) {
        this.name = name;
        this.tasks = new HashMap<String, Task>();
        this.preScheduledTasks = new ArrayList<Task>();
    }

    public void setProcess(Process process) {
        this.process = process;
    }

    @Override
    public synchronized Task addTask(Task task) throws InvalidParameterException {
        assert(task != null);
        task.addSmartObserver(this);
        if (task.isTriggerTask()) {
            this.preScheduledTasks.add(task);
        }
        return this.tasks.put(task.getName(), task);
    }

    /**
     * Checks if there are trigger tasks waiting to be scheduled.
     */
    public synchronized boolean containsPreScheduledTasks() {
        return !this.preScheduledTasks.isEmpty();
    }

    /**
     * Takes the trigger tasks waiting to be scheduled.
     * 
     * @return The tasks; none are left in the port.
     */
    public synchronized List<Task> pollPreScheduledTasks() {
        List<Task> res = new ArrayList<Task>(this.preScheduledTasks);
        this.preScheduledTasks.clear();
        return res;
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
        return this.tasks.values();
    }

    @Override
    public Task getTask(String name) {
        return this.tasks.get(name);
    }

    @Override
    public synchronized Task removeTask(String name) {
        Task task = this.tasks.remove(name);
        this.preScheduledTasks.remove(task);
        if (task != null) {
            task.deleteSmartObserver(this);
        }
        return task;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void update(SmartObservable obj, Object task) {
        synchronized (this) {
            setChanged();
            notifySmartObservers(task);
        }
    }
}
