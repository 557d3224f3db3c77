// Flutter host stand-in: a decoded method call.
package channel;

import java.util.Map;

public final class Call {
    public final String method;
    public final Object arguments;

    public Call(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * This stub gives null for any arguments that are not a Map; Flutter's MethodCall reads a
     * JSONObject by key and throws ClassCastException otherwise.
     */
    public Object argument(String key) {
        return arguments instanceof Map ? ((Map) arguments).get(key) : null;
    }
}
