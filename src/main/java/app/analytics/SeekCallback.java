/*
 * Function that restarts a playback session for a fixed source, HLS flag, preload flag and header
 * map. It takes a position in milliseconds, passes on the session's current seq, and passes true
 * as the fourth startSession argument.
 */
package app.analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Map;

public final class SeekCallback implements Function1 {
   public final PlaybackStats session;
   public final String source;
   public final boolean hls;
   public final boolean preloadable;
   public final Map headers;

   public SeekCallback(PlaybackStats session, String source, boolean hls, boolean preloadable, Map headers) {
      this.session = session;
      this.source = source;
      this.hls = hls;
      this.preloadable = preloadable;
      this.headers = headers;
   }

   @Override
   public final Object invoke(Object value) {
      // The argument must be a Long: another type throws ClassCastException, and null throws
      // NullPointerException when unboxed.
      long positionMs = (Long)value;
      PlaybackStats session = this.session;
      int seq = session.seq;
      boolean preloadable = this.preloadable;
      // With preloadable true, loading starts at 0; otherwise at the given position, for example
      // 42000 stays 42000.
      long startPositionMs = preloadable ? 0L : positionMs;
      session.startSession(this.source, this.hls, seq, true, preloadable, startPositionMs, this.headers);
      return Unit.INSTANCE;
   }
}
