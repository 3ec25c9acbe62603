// Stand-in for cocos2d-x (org.cocos2dx.lib.Cocos2dxReflectionHelper): calls a method by name.
package org.cocos2dx.lib;

import java.lang.reflect.Method;

public final class Cocos2dxReflectionHelper {
    private Cocos2dxReflectionHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T invokeInstanceMethod(Object instance, String methodName, Class<?>[] parameterTypes, Object[] parameters) {
        // Gives null here; cocos2d-x's version throws NullPointerException on a null instance.
        if (instance == null) {
            return null;
        }
        try {
            Method method = instance.getClass().getMethod(methodName, parameterTypes);
            return (T) method.invoke(instance, parameters);
        } catch (Exception e) {
            return null;
        }
    }
}
