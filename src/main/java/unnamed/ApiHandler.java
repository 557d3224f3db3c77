/*
 * Bridges a basic message channel to a WakelockPlusApi, with one handler object per API method
 * chosen by index.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

/**
 * Index 0 serves toggle and index 1 serves isEnabled. Each reply is a one-element list.
 */
public final class ApiHandler implements BasicMessageChannel.MessageHandler {
    public final WakelockPlusApi api;
    public final int index;

    public ApiHandler(WakelockPlusApi api, int index) {
        this.api = api;
        this.index = index;
    }

    @Override
    public final void onMessage(Object message, BasicMessageChannel.Reply reply) {
        switch (this.index) {
            case 0:
                // The message must be a list whose first element is a ToggleMessage, or the cast
                // or get throws.
                this.api.toggle((ToggleMessage) ((List) message).get(0));
                reply.reply(Collections.singletonList(null));
                return;
            // Every index other than 0 is served as isEnabled, including values above 1.
            default:
                reply.reply(Collections.singletonList(this.api.isEnabled()));
        }
    }
}
