package org.xutils;

import android.app.Activity;
import android.view.View;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for xUtils3's view injector (what x.view() returns), written from this app's callers.
 * For the holder's class and its superclasses (stopping at android.*, java.*, javax.* classes):
 * each @ViewInject field gets the view with that id, and each @Event method (void m(View))
 * becomes the click listener of the views with those ids. A view that is not found is skipped.
 */
public class ViewInjector {

    ViewInjector() {
    }

    /** 注入Activity：在setContentView之后调用 */
    public void inject(Activity activity) {
        // This stub sets no layout from a @ContentView annotation, so the layout must already be
        // in place. xUtils3's inject(Activity) sets that layout before it injects.
        injectInto(activity, activity, null);
    }

    /** 注入ViewHolder或Fragment：在root中找控件 */
    public void inject(Object holder, View root) {
        injectInto(holder, null, root);
    }

    private static void injectInto(Object holder, Activity activity, View root) {
        for (Class<?> cls = holder.getClass(); cls != null && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = find(activity, root, inject.value());
                if (view == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(holder, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new RuntimeException("cannot inject " + cls.getName() + "." + field.getName()
                            + " with " + view.getClass().getName(), e);
                }
            }
            for (Method method : cls.getDeclaredMethods()) {
                Event event = method.getAnnotation(Event.class);
                if (event == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : event.value()) {
                    View view = find(activity, root, id);
                    if (view != null) {
                        // This stub only ever sets click listeners. In xUtils3, @Event can name
                        // another listener type and setter, but this stub's annotation has no way
                        // to give one.
                        view.setOnClickListener(new MethodClickListener(holder, method));
                    }
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static View find(Activity activity, View root, int id) {
        return activity != null ? activity.findViewById(id) : root.findViewById(id);
    }

    /** 点击时调用holder上被@Event标注的方法 */
    private static class MethodClickListener implements View.OnClickListener {
        private final Object holder;
        private final Method method;

        MethodClickListener(Object holder, Method method) {
            this.holder = holder;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                method.invoke(holder, v);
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
                throw new RuntimeException(e);
            }
        }
    }
}
