/*
 * Stand-in for xUtils (no registry here serves it): inject(Activity) sets the @ContentView layout,
 * fills the @ViewInject fields and binds the @OnClick methods, by reflection.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(final Activity activity) {
		Class<?> type = activity.getClass();
		ContentView content = type.getAnnotation(ContentView.class);
		if (content != null) {
			activity.setContentView(content.value());
		}
		for (Class<?> c = type; c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					field.setAccessible(true);
					try {
						field.set(activity, activity.findViewById(inject.value()));
					} catch (IllegalAccessException e) {
						// A field that can't be set throws here, where xUtils logs the error and
						// goes on.
						throw new IllegalStateException(e);
					}
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick click = method.getAnnotation(OnClick.class);
				if (click == null) {
					continue;
				}
				method.setAccessible(true);
				for (int id : click.value()) {
					View view = activity.findViewById(id);
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									method.invoke(activity, v);
								} catch (Exception e) {
									throw new IllegalStateException(e);
								}
							}
						});
					}
				}
			}
		}
	}
}
