package app.analytics;

import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.source.BundledExtractorsAdapter;
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor;
import androidx.media3.extractor.ExtractorsFactory;

import app.channel.MethodCallHandler;
import app.playback.PlaybackManager;

import channel.Call;
import channel.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * One class for several small callbacks, told apart by kind. Kind 0 makes progressive extractors
 * over the extractors factory in target; the other kinds select codecs for the
 * PlaybackManager in target; kind 23 handles the "utmplay/live" channel for the LivePreloader in
 * target.
 */
public final class CallbackRouter implements ProgressiveMediaExtractor.Factory, MediaCodecSelector, MethodCallHandler {
    public final int kind;
    public final Object target;

    public CallbackRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
        switch (this.kind) {
            case 0:
                return new BundledExtractorsAdapter((ExtractorsFactory) this.target);
            default:
                throw new UnsupportedOperationException("kind " + this.kind);
        }
    }

    /**
     * Lists the decoders as media3 does. For a MIME type in the "software" preference set, the
     * software decoders come first, each group in its listed order.
     */
    @Override
    public final List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder)
            throws MediaCodecUtil.DecoderQueryException {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("kind 0");
            default:
                List<MediaCodecInfo> decoders = new ArrayList<>(MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder));
                PlaybackManager manager = (PlaybackManager) this.target;
                if (manager.preferences.getStringSet("software", Collections.emptySet()).contains(mimeType)) {
                    decoders.sort(Comparator.comparing(decoder -> !decoder.softwareOnly));
                }
                return decoders;
        }
    }

    /**
     * Slots are keyed by the "id" argument and made on first use. Missing flags count as false,
     * a missing start as 0 and missing headers as none.
     */
    @Override
    public final void onMethodCall(Call call, Result result) {
        switch (this.kind) {
            default:
                LivePreloader host = (LivePreloader) this.target;
                Object headers = call.argument("headers");
                Map headerMap = headers instanceof Map ? (Map) headers : Collections.emptyMap();
                Object start = call.argument("startMs");
                long startMs = start instanceof Number ? ((Number) start).longValue() : 0L;
                switch (call.method) {
                    case "open":
                        slot(host, call).startSession((String) call.argument("url"), Boolean.TRUE.equals(call.argument("hls")), number(call, "seq"),
                                Boolean.TRUE.equals(call.argument("autoplay")), Boolean.TRUE.equals(call.argument("preloadable")), startMs, headerMap);
                        break;
                    case "stop":
                        slot(host, call).resetSession(number(call, "seq"));
                        break;
                    case "selectTrack":
                        slot(host, call).selectTrack((String) call.argument("trackId"), number(call, "type"));
                        break;
                    case "stats":
                        result.success(slot(host, call).collectStats());
                        return;
                    case "preload":
                        host.preload((String) call.argument("url"), startMs, headerMap);
                        break;
                    case "cancelPreload":
                        host.cancelPreload();
                        break;
                    default:
                        result.notImplemented();
                        return;
                }
                result.success(null);
        }
    }

    private static int number(Call call, String key) {
        return ((Number) call.argument(key)).intValue();
    }

    private static PlaybackStats slot(LivePreloader host, Call call) {
        return host.slot(number(call, "id"));
    }
}
