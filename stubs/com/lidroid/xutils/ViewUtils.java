// Small working replacement of xUtils' view injection: binds @ViewInject fields and
// @OnClick / @OnItemClick methods of a handler (and its superclasses) to views found in a root.
// Ids missing from the root are skipped.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

	private ViewUtils() {
	}

	/** Sets the @ContentView layout, if any, then injects from the activity's window. */
	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Injects the handler's annotated fields and methods with views looked up in root. */
	public static void inject(Object handler, View root) {
		try {
			for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					ViewInject viewInject = field.getAnnotation(ViewInject.class);
					if (viewInject == null) {
						continue;
					}
					View view = root.findViewById(viewInject.value());
					if (view != null) {
						field.setAccessible(true);
						field.set(handler, view);
					}
				}
				for (Method method : c.getDeclaredMethods()) {
					OnClick onClick = method.getAnnotation(OnClick.class);
					if (onClick != null) {
						method.setAccessible(true);
						for (int id : onClick.value()) {
							View view = root.findViewById(id);
							if (view != null) {
								view.setOnClickListener(new ClickListener(handler, method));
							}
						}
					}
					OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
					if (onItemClick != null) {
						method.setAccessible(true);
						for (int id : onItemClick.value()) {
							View view = root.findViewById(id);
							if (view != null) {
								((AdapterView<?>) view).setOnItemClickListener(new ClickListener(handler, method));
							}
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Calls the annotated method on the handler, for a click or an item click. */
	private static class ClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
		private final Object handler;
		private final Method method;

		ClickListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			call(v);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			call(parent, view, position, id);
		}

		private void call(Object... args) {
			try {
				method.invoke(handler, args);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
