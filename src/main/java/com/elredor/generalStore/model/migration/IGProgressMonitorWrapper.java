package com.elredor.generalStore.model.migration;

import com.vector.annotations.obfuscation.Keep;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Narrow view of an Eclipse progress monitor for migration code. Implementations forward each call
 * to the monitor returned by getWrappedProgressMonitor, which callers can use directly when they
 * need more than these methods.
 */
@Keep
public interface IGProgressMonitorWrapper {
	
	/**
	 * See {@link org.eclipse.core.runtime.IProgressMonitor#setTaskName(String)}
	 * @param p_name Name of the task full name
	 */
	void setTaskName(String p_name);

	/**
	 * See {@link org.eclipse.core.runtime.IProgressMonitor#subTask(String)}
	 * @param p_name Name of the subtask
	 */
	void setSubtask(String p_name);

	/**
	 * See {@link org.eclipse.core.runtime.IProgressMonitor#worked(int)}
	 * @param p_work The number of work units just completed
	 */
	void worked(int p_work);

	/**
	 * {@link org.eclipse.core.runtime.IProgressMonitor#isCanceled()}
	 * @return Whether the monitor was signaled to cancel the operation
	 */
	boolean isCanceled();

	/**
	 * See {@link org.eclipse.core.runtime.IProgressMonitor#beginTask(String, int)}
	 * @param p_name Name of the task
	 * @param p_totalWork The number of work units
	 */
	void beginTask(String p_name, int p_totalWork);

	/**
	 * @return The Eclipse progress monitor
	 */
	IProgressMonitor getWrappedProgressMonitor();
}
