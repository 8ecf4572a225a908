// Replacement of xUtils 2 view injection (not served by any registry), written from this app's
// callers: sets the @ContentView layout of an Activity, fills @ViewInject fields and binds
// @OnClick / @OnItemClick methods, private ones included. An id the layout lacks is skipped.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		inject(activity, activity.getWindow().getDecorView());
	}

	/** For fragments and holders: views are looked up under root. */
	public static void inject(Object handler, View root) {
		// The app's own classes, superclasses included, up to the framework's
		for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject vi = field.getAnnotation(ViewInject.class);
				View view = vi == null ? null : root.findViewById(vi.value());
				if (view != null) {
					try {
						field.setAccessible(true);
						field.set(handler, view);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null) {
					bindClicks(handler, method, root, onClick.value());
				}
				OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
				if (onItemClick != null) {
					bindItemClicks(handler, method, root, onItemClick.value());
				}
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.");
	}

	private static void bindClicks(final Object handler, final Method method, View root, int[] ids) {
		method.setAccessible(true);
		for (int id : ids) {
			View view = root.findViewById(id);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						call(handler, method, v);
					}
				});
			}
		}
	}

	private static void bindItemClicks(final Object handler, final Method method, View root, int[] ids) {
		method.setAccessible(true);
		for (int id : ids) {
			View view = root.findViewById(id);
			if (view instanceof AdapterView) {
				((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long itemId) {
						call(handler, method, parent, v, position, itemId);
					}
				});
			}
		}
	}

	/** Calls the handler's method; what it throws goes on to the caller unchanged. */
	private static void call(Object handler, Method method, Object... args) {
		try {
			method.invoke(handler, args);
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
}
