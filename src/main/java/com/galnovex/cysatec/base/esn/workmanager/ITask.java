/*
 * Single-method contract: a task takes a WorkData and returns a WorkData as its result.
 */
package com.galnovex.cysatec.base.esn.workmanager;

public interface ITask {
	public WorkData run(WorkData data);
}
