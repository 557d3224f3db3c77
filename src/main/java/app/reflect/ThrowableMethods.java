package app.reflect;

import a5.i_2;

import java.lang.reflect.Method;

/**
 * Holds Throwable's public addSuppressed(Throwable), found by reflection.
 */
public abstract class ThrowableMethods {

    public static final Method addSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        i_2.b(methods);
        // addSuppressed(Throwable), sau null dacă platforma nu o are.
        Method found = null;
        for (Method method : methods) {
            if (i_2.a(method.getName(), "addSuppressed")) {
                Class[] parameterTypes = method.getParameterTypes();
                i_2.d("getParameterTypes(...)", parameterTypes);
                Object parameterType = null;
                // Overloads with any other parameter count compare null with Throwable.class and
                // are skipped.
                if (parameterTypes.length == 1) {
                    parameterType = parameterTypes[0];
                }
                if (i_2.a(parameterType, Throwable.class)) {
                    found = method;
                    break;
                }
            }
        }

        // This is null when no single-parameter overload exists.
        addSuppressedMethod = found;
        for (Method method : methods) {
            if (i_2.a(method.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
