/*
 * Runs as a delayed check on whether a playing stream has shown its first frame, and if not, picks
 * one recovery step. The check proceeds only if the session still has the same player and seq, has
 * no first-frame time, is playing, has a visible view and has a video track. If no video group is
 * supported, it sends unsupportedVideo. Otherwise it persists one escalation in the manager's
 * SharedPreferences, sends healing and restarts via the session's seek callback. When nothing is
 * left to try, it sends noPicture. Because the preferences persist, later runs go one step further
 * than earlier ones.
 */
package app.analytics;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.common.C;
import androidx.media3.common.Tracks;

import app.playback.PlaybackManager;

import com.google.common.collect.ImmutableList;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

public final class NoPictureWatchdog implements Runnable {
   public final PlaybackStats session;
   public final ExoPlayer expectedPlayer;
   public final LivePreloader host;
   public final int expectedSeq;

   public NoPictureWatchdog(int expectedSeq, ExoPlayer expectedPlayer, PlaybackStats session, LivePreloader host) {
      this.session = session;
      this.expectedPlayer = expectedPlayer;
      this.host = host;
      this.expectedSeq = expectedSeq;
   }

   @Override
   public final void run() {
      PlaybackManager manager = this.host.sessionManager;
      PlaybackStats session = this.session;
      ExoPlayer current = session.player;
      ExoPlayer expected = this.expectedPlayer;
      // Any mismatch means the check is stale or already satisfied: another player, a newer seq, a
      // recorded first frame, or paused playback all end the run without an event.
      if (current == expected && session.seq == this.expectedSeq && session.firstFrameMs == null && expected.isPlaying()) {
         View playerView = session.playerView;
         // A missing or hidden view is expected to show no picture, so only a view that is
         // actually shown counts.
         if (playerView != null && playerView.isShown()) {
            ExoPlayer player = expected;
            ImmutableList groups = player.getCurrentTracks().getGroups();
            boolean hasVideo = false;
            // Audio-only content never produces a frame, so it is skipped without sending any
            // event.
            for (int i = 0; i < groups.size(); i++) {
               if (((Tracks.Group)groups.get(i)).getType() == C.TRACK_TYPE_VIDEO) {
                  hasVideo = true;
                  break;
               }
            }

            if (hasVideo) {
               Tracks tracks = player.getCurrentTracks();
               ImmutableList trackGroups = tracks.getGroups();
               Map noExtras = MapsKt.emptyMap();
               if (!trackGroups.isEmpty()) {
                  int size = trackGroups.size();
                  for (int i = 0; i < size; i++) {
                     // Finding the first video group starts a scan of every group. One supported
                     // video group anywhere ends the search. If there is none, the device cannot
                     // decode the video, so unsupportedVideo is sent instead of a healing step.
                     if (((Tracks.Group)trackGroups.get(i)).getType() == C.TRACK_TYPE_VIDEO) {
                        boolean supported = false;
                        for (int j = 0; j < size; j++) {
                           Tracks.Group candidate = (Tracks.Group)trackGroups.get(j);
                           if (candidate.getType() == C.TRACK_TYPE_VIDEO && candidate.isSupported()) {
                              supported = true;
                              break;
                           }
                        }

                        if (supported) {
                           break;
                        }

                        Log.i("UtmZap", "noPicture format=" + session.format + " unsupported");
                        session.sendEvent("unsupportedVideo", noExtras);
                        return;
                     }
                  }
               }

               Tracks currentTracks = player.getCurrentTracks();
               // Both handles are the manager's same SharedPreferences, so values written here
               // last beyond this run and change which step the next run chooses.
               SharedPreferences writePrefs = manager.preferences;
               SharedPreferences readPrefs = manager.preferences;
               ImmutableList currentGroups = currentTracks.getGroups();
               Tracks.Group videoGroup = null;
               for (int i = 0; i < currentGroups.size(); i++) {
                  Tracks.Group candidate = (Tracks.Group)currentGroups.get(i);
                  if (candidate.getType() == C.TRACK_TYPE_VIDEO && candidate.isSupported()) {
                     videoGroup = candidate;
                     break;
                  }
               }

               String step;
               if (videoGroup != null) {
                  String mimeType = videoGroup.getTrackFormat(0).sampleMimeType;
                  // Escalation order: texture is enabled once; on a later run the stream's MIME
                  // type is added to the software set. For example, with video/avc the first run
                  // yields texture, the second software:video/avc, and the third finds the type
                  // stored and falls through to noPicture.
                  if (!readPrefs.getBoolean("texture", false)) {
                     writePrefs.edit().putBoolean("texture", true).apply();
                     step = "texture";
                  } else if (mimeType != null) {
                     Set softwareTypes = SetsKt.emptySet();
                     Set<String> stored = readPrefs.getStringSet("software", softwareTypes);
                     if (!(stored == null ? softwareTypes : stored).contains(mimeType)) {
                        SharedPreferences.Editor editor = writePrefs.edit();
                        // The stored set is read again and copied into a new LinkedHashSet with
                        // room for one more entry, because the set returned by getStringSet must
                        // not be modified in place.
                        Set<String> latest = readPrefs.getStringSet("software", softwareTypes);
                        if (latest != null) {
                           softwareTypes = latest;
                        }

                        LinkedHashSet updated = new LinkedHashSet<>(MapsKt.mapCapacity(softwareTypes.size() + 1));
                        updated.addAll(softwareTypes);
                        updated.add(mimeType);
                        editor.putStringSet("software", updated).apply();
                        step = "software:".concat(mimeType);
                     } else {
                        step = null;
                     }
                  } else {
                     step = null;
                  }
               } else {
                  step = null;
               }

               Log.i("UtmZap", "noPicture format=" + session.format + " step=" + (step == null ? "mpv" : step));
               if (step != null) {
                  session.sendEvent("healing", MapsKt.mapOf(new Pair("step", step)));
                  // A healing step restarts the session from the player's current position through
                  // the seek callback. With no callback, only the healing event goes out.
                  SeekCallback callback = session.seekCallback;
                  if (callback != null) {
                     callback.invoke(player.getCurrentPosition());
                     return;
                  }

                  return;
               }

               session.sendEvent("noPicture", noExtras);
            }
         }
      }
   }
}
