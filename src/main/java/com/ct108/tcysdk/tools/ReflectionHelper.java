/*
 * Dispatches a click by view id to a handler method chosen through the InjectHandlerEvent
 * annotation. Each annotated method names one or more id resources, comma separated;
 * onExecuteClick resolves them to ids and invokes the first method whose list contains the clicked
 * id.
 */
package com.ct108.tcysdk.tools;

import com.uc108.gamecenter.commonutils.utils.Utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

class ReflectionHelper {
    static void onExecuteClick(final Object object, final int id) {
        Method method = getMethod(object.getClass().getDeclaredMethods(), id, idCompare);
        // Only the direct superclass is searched as a fallback, not further ancestors.
        if (method == null && object.getClass().getSuperclass() != null)
            method = getMethod(object.getClass().getSuperclass()
                    .getDeclaredMethods(), id, idCompare);
        if (method != null) {
            try {
                method.setAccessible(true);
                // Invoked with no arguments, so a matching handler must take none; any failure is
                // printed and ignored.
                method.invoke(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static <T> Method getMethod(Method[] methods, T val,
                                        MethodCompare<T> compare) {
        if (compare == null || val == null || methods == null)
            return null;
        for (Method m : methods) {
            Annotation annotation = m
                    .getAnnotation(InjectHandlerEvent.class);
            if (annotation != null) {
                InjectHandlerEvent injectViewAnnotation = (InjectHandlerEvent) annotation;
                String methodName = injectViewAnnotation.name();
                // A blank annotation name ends the whole search with null, even if a later method
                // would match.
                if (methodName.trim().length() == 0)
                    return null;
                if (compare.isCurrentMethod(methodName.trim(), val))
                    return m;
            }
        }
        return null;
    }

    private static MethodCompare<Integer> idCompare = new MethodCompare<Integer>() {
        @Override
        public boolean isCurrentMethod(String methodName, Integer target) {
            // For example the name "btn_ok,btn_cancel" matches when target equals the id resource
            // of either btn_ok or btn_cancel.
            String[] ms = methodName.split(",");
            int tmp;
            for (String s : ms) {
                if (s.trim().length() == 0)
                    continue;
                // Entries are trimmed before the lookup, so spaces around commas are not part of
                // the name.
                tmp = Utils.getIdByName("id", s.trim());
                // target is unboxed here, so ids are compared by value.
                if (tmp == target)
                    return true;
            }
            return false;
        }
    };

    private interface MethodCompare<T> {
        boolean isCurrentMethod(String methodName, T target);
    }
}
