/*
 * Adds two wakelock message types to Flutter's standard codec. writeValue replaces each message
 * with a tag byte and a one-element list that the normal path writes. readValueOfType rebuilds the
 * message when it meets that tag while decoding.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Tag 129 carries a ToggleMessage and tag 130 an IsEnabledMessage. Each is a tag byte followed by
 * the value from listOf(enabled). Other tags and values go to the superclass.
 */
public final class WakelockMessageCodec extends StandardMessageCodec {

    @Override
    public final Object readValueOfType(byte type, ByteBuffer buffer) {

        if (type == (byte) 129) {
            // The list after the tag is decoded by the standard rules; anything other than a List
            // makes the result null.
            Object args = readValue(buffer);

            List arrayList = null;
            if (args instanceof List) {
                arrayList = (List) args;
            }

            if (arrayList != null) {
                // Only the first element is used; an empty list throws, and a non-Boolean element
                // fails the cast.
                Object enabledImpl = arrayList.get(0);
                return new ToggleMessage((Boolean) enabledImpl);
            }

            return null;

        } else if (type == (byte) 130) {
            Object args = readValue(buffer);

            List arrayList = null;
            if (args instanceof List) {
                arrayList = (List) args;
            }

            if (arrayList != null) {
                Object enabledImpl = arrayList.get(0);
                return new IsEnabledMessage((Boolean) enabledImpl);
            }

            return null;

        } else {
            return super.readValueOfType(type, buffer);
        }
    }

    @Override
    public final void writeValue(ByteArrayOutputStream stream, Object value) {
        Intrinsics.checkNotNullParameter(stream, "stream");

        if (value instanceof ToggleMessage) {
            // write(int) keeps the low 8 bits, so 129 goes out as the byte that readValueOfType
            // compares with (byte) 129.
            stream.write(129);
            Boolean enabledValue = ((ToggleMessage) value).enabled;

            value = CollectionsKt.listOf(enabledValue);

            // The list is not a message, so this recursive call reaches super.writeValue, which
            // writes the list and its Boolean.
            writeValue(stream, value);
            return;

        } else if (value instanceof IsEnabledMessage) {
            stream.write(130);
            Boolean enabledValue = ((IsEnabledMessage) value).enabled;

            value = CollectionsKt.listOf(enabledValue);

            writeValue(stream, value);
            return;

        } else {
            super.writeValue(stream, value);
        }
    }
}
