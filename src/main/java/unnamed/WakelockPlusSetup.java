/*
 * Registers the handlers for the wakelock toggle and isEnabled calls on a Flutter BinaryMessenger,
 * or clears them when api is null. Both channels use the codec held in messageCodec, and each gets
 * an ApiHandler wrapping api when api is present.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class WakelockPlusSetup {

    public static final WakelockPlusSetup instance = new WakelockPlusSetup();

    /**
     * Kotlin's lazy builds the WakelockMessageCodec through ServiceFactory(0) on the first
     * getValue() and returns that same instance afterwards.
     */
    public static final Lazy messageCodec;

    static {
        ServiceFactory factory = new ServiceFactory(0);
        messageCodec = LazyKt.lazy(factory);
    }

    public static void setUp(WakelockPlusSetup instance, BinaryMessenger binaryMessenger, WakelockPlusApi api) {
        // getClass() on a null instance throws NullPointerException before any channel is touched.
        instance.getClass();
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");

        String withSuffix = "";

        String key;
        if (withSuffix.length() > 0) {
            key = ".".concat(withSuffix);
        } else {
            key = withSuffix;
        }

        String channelName = ChannelNames.channelName("dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.toggle", key);

        Lazy toggleCall = messageCodec;

        // messageCodec.getValue() is called again for each channel.
        MessageCodec codec = (MessageCodec) toggleCall.getValue();

        BasicMessageChannel channelHandler = new BasicMessageChannel(binaryMessenger, channelName, codec, null);

        if (api != null) {
            ApiHandler adaptedHandler = new ApiHandler(api, 0);
            channelHandler.setMessageHandler(adaptedHandler);
        } else {
            // A null handler removes any handler registered earlier on this channel name, so
            // calling setUp with a null api detaches both calls.
            channelHandler.setMessageHandler(null);
        }

        channelName = ChannelNames.channelName("dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.isEnabled", key);

        codec = (MessageCodec) toggleCall.getValue();
        channelHandler = new BasicMessageChannel(binaryMessenger, channelName, codec, null);
        if (api != null) {
            ApiHandler adaptedHandler = new ApiHandler(api, 1);
            channelHandler.setMessageHandler(adaptedHandler);
            return;
        }

        channelHandler.setMessageHandler(null);
    }
}
