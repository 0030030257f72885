package com.quanora.framework.pahybrid.refect;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Wraps a class or an object: creates instances and calls methods by name, choosing the
 * constructor or method whose parameters accept the arguments (null fits any object type).
 */
public class Reflect {
	private final Object object;
	private final boolean isClass;

	private Reflect(Object object, boolean isClass) {
		this.object = object;
		this.isClass = isClass;
	}

	public static Reflect on(Class<?> clazz) {
		return new Reflect(clazz, true);
	}

	private Class<?> type() {
		return isClass ? (Class<?>) object : object.getClass();
	}

	/**
	 * A new instance through the constructor that accepts args.
	 */
	public Reflect create(Object... args) {
		for (Constructor<?> constructor : type().getDeclaredConstructors()) {
			if (accepts(constructor.getParameterTypes(), args)) {
				try {
					constructor.setAccessible(true);
					return new Reflect(constructor.newInstance(args), false);
				} catch (Exception e) {
					throw new ReflectException("create " + type().getName() + " failed", e);
				}
			}
		}
		throw new ReflectException("no constructor of " + type().getName() + " accepts the arguments", null);
	}

	/**
	 * Calls the method name (of the class or a superclass) that accepts args; wraps its result, or
	 * this object when it returns nothing.
	 */
	public Reflect call(String name, Object... args) {
		for (Class<?> c = type(); c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
					try {
						method.setAccessible(true);
						Object result = method.invoke(isClass ? null : object, args);
						return method.getReturnType() == void.class ? this : new Reflect(result, false);
					} catch (Exception e) {
						throw new ReflectException("call " + name + " failed", e);
					}
				}
			}
		}
		throw new ReflectException("no method " + name + " of " + type().getName() + " accepts the arguments", null);
	}

	/**
	 * The wrapped object.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get() {
		return (T) object;
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			// A primitive parameter takes its boxed value, the class of that type's default element.
			Class<?> type = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0).getClass() : types[i];
			if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}
}
