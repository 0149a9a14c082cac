package guarana.framework.process;

import guarana.framework.task.Task;
import guarana.util.observer.smart.ISmartObserver;

import java.security.InvalidParameterException;
import java.util.Collection;

/**
 * ITaskContainer is an interface used to all framework elements that manage
 * tasks. A ITaskContainer is also an observer because it observes all added
 * tasks.
 * 
 */
public interface ITaskContainer extends ISmartObserver {

	/**
	 * Adds a task to the container.
	 * 
	 * @param task
	 *            The task to include.
	 * @return The old task (if any).
	 * @throws InvalidParameterException
	 *             If the new task cannot be added.
	 */
	public Task addTask(Task task) throws InvalidParameterException;

	/**
	 * Removes a task from the container.
	 * 
	 * @param name
	 *            The task name to remove.
	 * @return The old task.
	 */
	public Task removeTask(String name);

	/**
	 * Gets a task.
	 * 
	 * @param name
	 *            The name of the task to find.
	 * @return The Task or NULL if the task is not found.
	 */
	public Task getTask(String name);

	/**
	 * Get all tasks.
	 * 
	 * @return All stored tasks.
	 */
	public Collection<Task> getAllTasks();

	/**
	 * Verify if a specific task is included in the container.
	 * 
	 * @param name
	 *            The task name to lookup.
	 * @return True if the task is in the container.
	 */
	public boolean containsTask(String name);

	/**
	 * Count the number of process tasks.
	 * 
	 * @return The number of tasks.
	 */
	public int countTask();
}
