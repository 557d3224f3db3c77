// Flutter host stand-in: the answer to a method call.
package channel;

public interface Result {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
