// Flutter host stand-in: a method channel's handler.
package app.channel;

import channel.Call;
import channel.Result;

public interface MethodCallHandler {
    void onMethodCall(Call call, Result result);
}
