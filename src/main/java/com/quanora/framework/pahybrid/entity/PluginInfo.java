/*
 * Binds a named plugin object to the list of its callable methods and finds a Method by name and
 * argument types, using MethodInfo for the matching.
 */
package com.quanora.framework.pahybrid.entity;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PluginInfo {
	/**
	 * jsObject
	 */
	Object moduleObject;
	/**
	 * 方法信息
	 */
	List<MethodInfo> methodInfo;
	/**
	 * 插件名称
	 */
	String name;

	/**
	 * Returns the first entry in list order whose name and parameter types match. An empty name or
	 * no match gives null.
	 */
	public Method getMethod(String name, Class[] parameters) {
		Method method = null;
		if (!TextUtils.isEmpty(name)) {
			for (MethodInfo mi : getMethodInfo()) {
				if (mi.isSameMethod(name, parameters)) {
					method = mi.getMethod();
					break;
				}
			}
		}
		return method;
	}

	/**
	 * Creates the list on first access, so this never returns null and callers can add entries to
	 * it directly.
	 */
	public List<MethodInfo> getMethodInfo() {
		if (methodInfo == null) {
			methodInfo = new ArrayList<MethodInfo>();
		}
		return methodInfo;
	}

	public Object getModuleObject() {
		return moduleObject;
	}
	public String getName() {
		return name;
	}
	public void setMethodInfo(List<MethodInfo> methodInfo) {
		this.methodInfo = methodInfo;
	}

	public void setModuleObject(Object moduleObject) {
		this.moduleObject = moduleObject;
	}
	public void setName(String name) {
		this.name = name;
	}
}
