package com.talletia.ucsp.framework.foundation;

import com.talletia.ucsp.framework.foundation.container.KeyValueList;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Keeps listeners by the interface they registered under, and calls an interface method on each of
 * them by its name. Arguments come boxed; each is matched against the method's parameter types.
 */
public class DLListenerManager {

	private final KeyValueList<Class<?>, Object> __listeners = new KeyValueList<Class<?>, Object>();

	/**
	 * A listener already registered under the class is not added twice.
	 */
	public void addListener(Class<?> listenerClass, Object listener) {
		if (listenerClass == null || listener == null) return;
		__listeners.put(listenerClass, listener);
	}

	public void removeListener(Class<?> listenerClass, Object listener) {
		__listeners.remove(listenerClass, listener);
	}

	/**
	 * Returns the stored list itself: null when nothing was ever registered under the class, empty
	 * once the last listener was removed.
	 */
	public ArrayList<Object> getListeners(Class<?> listenerClass) {
		return __listeners.getValueList(listenerClass);
	}

	/**
	 * Calls methodName with args on every listener of listenerClass, in the order they were added.
	 * A listener that throws is printed and the others still run.
	 */
	public void performListener(Class<?> listenerClass, String methodName, Object... args) {
		if (args == null) args = new Object[0];
		Method method = __findMethod(listenerClass, methodName, args);
		if (method == null) {
			System.err.println("DLListenerManager.performListener() - no method " + methodName + " in " + listenerClass);
			return;
		}
		ArrayList<Object> listeners;
		synchronized (__listeners) {
			ArrayList<Object> list = getListeners(listenerClass);
			if (list == null || list.isEmpty()) return;
			// A copy, so listeners may add or remove themselves while they are called.
			listeners = new ArrayList<Object>(list);
		}
		for (Object listener : listeners) {
			try {
				method.invoke(listener, args);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static Method __findMethod(Class<?> listenerClass, String methodName, Object[] args) {
		if (listenerClass == null || methodName == null) return null;
		for (Method method : listenerClass.getMethods()) {
			if (!method.getName().equals(methodName)) continue;
			Class<?>[] types = method.getParameterTypes();
			if (types.length != args.length) continue;
			boolean matched = true;
			for (int i = 0; i < types.length && matched; i++) {
				matched = __accepts(types[i], args[i]);
			}
			if (matched) return method;
		}
		return null;
	}

	private static boolean __accepts(Class<?> type, Object arg) {
		if (arg == null) return !type.isPrimitive();
		if (!type.isPrimitive()) return type.isInstance(arg);
		if (type == int.class) return arg instanceof Integer;
		if (type == long.class) return arg instanceof Long;
		if (type == boolean.class) return arg instanceof Boolean;
		if (type == short.class) return arg instanceof Short;
		if (type == byte.class) return arg instanceof Byte;
		if (type == float.class) return arg instanceof Float;
		if (type == double.class) return arg instanceof Double;
		return arg instanceof Character;
	}
}
