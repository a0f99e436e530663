package com.elredor.generalStore.utilities;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/**
 * Extends IProgressMonitor with a beginTask that takes no name, and with child monitors that each
 * cover a share of the parent's work units. Example: after beginning 100 units, convert(20)
 * returns a SubMonitor whose full run advances the parent by 20 units, which is 20% of the bar.
 */
public interface GProgressMonitor extends IProgressMonitor {
	
	/**
	 * Called to inform this monitor instance about a new monitor to run.<br>
	 * While the task is executing one expects that clients call one of the worked(...) methods to tell the monitor about the progress.<br>
	 * Typically one will <br>
	 * <pre>
	 * if (monitor.isCanceled()) {
	 *     throw new OperationCanceledException();
	 * }
	 * 
	 * // Do your job
	 * 
	 * // Tell about progress
	 * monitor.worked(p_workedSize);
	 * </pre>
	 * @param p_totalWork The total number of work units into which the task is been subdivided.
	 */
	abstract void beginTask(int p_totalWork);
	
	/**
	 * Convert the given progress monitor into a sub-progress monitor. See {@link org.eclipse.core.runtime.SubMonitor#convert(org.eclipse.core.runtime.IProgressMonitor)}
	 * @param p_count The total number of workunits for the sub monitor
	 * @return A sub progress monitor
	 */
	GProgressMonitor createSubProgressMonitor(int p_count);
	
	
	/**
	 * Convert the given progress monitor into a sub-progress monitor. This converts a progress monitor to a 
	 * SubMonitor in a reusable way. Consider someone having a IProgressMonitor of type SubMonitor with a total of 100 workunits. 
	 * At some point they want to indicate that some part of the work is worth say 20 units of the 100 total. 
	 * This call indicates that the next 20 units of work requested from this monitor are worth 20% of the overall work (100 in this case). 
	 * If the 20 units is more or less than 1/5 of the total work, 20 is still just 1/5 of 100 (the total) and is worth 20% of the overall work. 
	 * The result is that the progress bar will move at 1/5 the rate of the sub progress monitor. 
	 * Further, this spending of 20 units will be relative to the current state of the parent monitor.
	 * Another use case is that a method wants to report progress relative to a group of workunits. 
	 * That way the total number of workunits can be modified and only this method needs to change. 
	 * @param p_count The total number of workunits allocated to this monitor
	 * @return A SubMonitor instance
	 */
	SubMonitor convert(int p_count);
}
