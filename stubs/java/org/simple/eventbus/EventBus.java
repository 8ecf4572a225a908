// Replacement of AndroidEventBus (not served by any registry), written from this app's callers:
// register finds the @Subscriber methods of an object (private ones and those of the app's
// superclasses too); post delivers an event to every registered method with that tag whose
// parameter accepts it (a primitive parameter takes its box, so a posted true reaches a boolean).
// ThreadMode.MAIN, the only mode, runs the method at once when posted on the main thread, else
// posts it to the main Looper.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

	private static final EventBus defaultBus = new EventBus();

	private final List<Subscription> subscriptions = new CopyOnWriteArrayList<Subscription>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static EventBus getDefault() {
		return defaultBus;
	}

	public synchronized void register(Object subscriber) {
		for (Subscription s : subscriptions) {
			if (s.target == subscriber) {
				return; // already registered
			}
		}
		for (Class<?> c = subscriber.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				Subscriber annotation = m.getAnnotation(Subscriber.class);
				if (annotation != null && m.getParameterTypes().length == 1) {
					m.setAccessible(true);
					subscriptions.add(new Subscription(subscriber, m, annotation.tag()));
				}
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.");
	}

	public synchronized void unregister(Object subscriber) {
		for (Subscription s : subscriptions) {
			if (s.target == subscriber) {
				subscriptions.remove(s);
			}
		}
	}

	public void post(Object event, String tag) {
		for (final Subscription s : subscriptions) {
			if (s.accepts(event, tag)) {
				if (Looper.myLooper() == Looper.getMainLooper()) {
					s.invoke(event);
				} else {
					final Object e = event;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (subscriptions.contains(s)) {
								s.invoke(e);
							}
						}
					});
				}
			}
		}
	}

	private static class Subscription {
		final Object target;
		final Method method;
		final String tag;
		final Class<?> type;

		Subscription(Object target, Method method, String tag) {
			this.target = target;
			this.method = method;
			this.tag = tag;
			this.type = method.getParameterTypes()[0];
		}

		boolean accepts(Object event, String postTag) {
			return tag.equals(postTag) && (event == null ? !type.isPrimitive() : box(type).isInstance(event));
		}

		void invoke(Object event) {
			try {
				method.invoke(target, event);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		private static Class<?> box(Class<?> c) {
			if (!c.isPrimitive()) {
				return c;
			}
			if (c == boolean.class) {
				return Boolean.class;
			}
			if (c == int.class) {
				return Integer.class;
			}
			if (c == long.class) {
				return Long.class;
			}
			if (c == double.class) {
				return Double.class;
			}
			if (c == float.class) {
				return Float.class;
			}
			if (c == char.class) {
				return Character.class;
			}
			return c == short.class ? Short.class : Byte.class;
		}
	}
}
