/*
 * Immutable pair of task type and module id, compared by value so two tasks with the same pair
 * count as the same.
 */
package com.quanora.framework.pahybrid.manager;

/**
 * 线程池任务：任务类型 + 模块id
 */
public class Task {
	private final int type;
	private final String mid;

	public Task(int type, String mid) {
		this.type = type;
		this.mid = mid;
	}

	public String getMid() {
		return mid;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Task)) {
			return false;
		}
		Task t = (Task) o;
		// A null mid equals only another null mid.
		return type == t.type && (mid == null ? t.mid == null : mid.equals(t.mid));
	}
}
