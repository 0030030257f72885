/*
 * Describes one reflected method by its name, parameter types, return type and Method handle. It
 * decides whether a call with a given name and argument types can use this method, which the
 * lookup in ModuleInjectInfo and PluginInfo relies on.
 */
package com.quanora.framework.pahybrid.entity;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 方法信息
 * 
 */

public class MethodInfo {
	/**
	 * 方法名
	 */
	private String name;
	/**
	 * 返回值类型
	 */
	private Class returnType;
	/**
	 * 参数
	 */
	private Class[] parameters;
	/**
	 * 方法
	 */
	private Method method;

	/**
	 * 方法
	 * 
	 * @return
	 */
	public Method getMethod() {
		return method;
	}

	/**
	 * 方法名称
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 参数
	 * 
	 * @return
	 */
	public Class[] getParameters() {
		return parameters;
	}

	/**
	 * 返回值类型
	 * 
	 * @return
	 */
	public Class getReturnType() {
		return returnType;
	}

	/**
	 * 是否是相同的方法，方法名和参数都必须相同
	 * 
	 * @param name
	 * @param parameters
	 * @return
	 */
	public boolean isSameMethod(String name, Class[] parameters) {
		// 目前只判断方法名，参数，
		boolean ret = false;
		// An empty name never matches. Otherwise the names must be equal and isSameParameters must
		// accept the argument types.
		if (!TextUtils.isEmpty(name) && name.equals(this.name)) {
			if (isSameParameters(parameters)) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Matches when the lengths agree and each stored type is the given type or a supertype of it.
	 * For example, stored {Object} accepts {String}, stored {String} rejects {Object}, two empty
	 * arrays match, and a null array never matches.
	 */
	public boolean isSameParameters(Class[] parameters) {
		boolean ret = false;
		if (parameters != null && this.parameters.length == parameters.length) {
			for (int i = 0; i < this.parameters.length; i++) {
				if (this.parameters[i] != parameters[i]
						&& !this.parameters[i].isAssignableFrom(parameters[i])) {
					return false;
				}
			}
			return true;
		}
		return ret;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParameters(Class[] parameters) {
		this.parameters = parameters;
	}

	public void setReturnType(Class returnType) {
		this.returnType = returnType;
	}

}
