package app.analytics;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import app.collect.ItemList;
import app.collections.EmptyMap;
import app.collections.EmptySet;
import app.collections.Maps;
import app.engine.PlayerImpl;
import app.lang.Pair;
import app.media.PlayerBase;
import app.media.TrackGroupInfo;
import app.media.TrackList;
import app.playback.PlaybackManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Runs later to check whether playback that should show video has drawn nothing, then tries one
 * recovery step.
 */
public final class NoPictureWatchdog implements Runnable {
   public final PlaybackStats session;
   public final ExoPlayer expectedPlayer;
   public final LivePreloader observer;
   public final int expectedSeq;

   public NoPictureWatchdog(int expectedSeq, ExoPlayer expectedPlayer, PlaybackStats session, LivePreloader observer) {
      this.session = session;
      this.expectedPlayer = expectedPlayer;
      this.observer = observer;
      this.expectedSeq = expectedSeq;
   }

   @Override
   public final void run() {
      PlaybackManager manager = this.observer.sessionManager;
      PlaybackStats session = this.session;
      ExoPlayer current = session.player;
      ExoPlayer expected = this.expectedPlayer;
      // Acts only if the same player and seq are still current, no first frame has been recorded,
      // and it is playing. Otherwise the check is stale.
      if (current == expected && session.seq == this.expectedSeq && session.firstFrameMs == null && ((PlayerBase)expected).isPlaying()) {
         View playerView = session.playerView;
         if (playerView != null && playerView.isShown()) {
            PlayerImpl player = (PlayerImpl)expected;
            ItemList groups = player.getCurrentTracks().groups;
            // track type 2 marks a video group
            boolean hasVideo = false;
            for (int i = 0; i < groups.size(); i++) {
               if (((TrackGroupInfo)groups.get(i)).group.type == 2) {
                  hasVideo = true;
                  break;
               }
            }

            if (hasVideo) {
               TrackList tracks = player.getCurrentTracks();
               ItemList trackGroups = tracks.groups;
               EmptyMap noExtras = EmptyMap.INSTANCE;
               // If video groups exist but none is supported, it reports unsupportedVideo and
               // stops without trying recovery.
               if (!trackGroups.isEmpty()) {
                  int size = trackGroups.size();
                  for (int i = 0; i < size; i++) {
                     if (((TrackGroupInfo)trackGroups.get(i)).group.type == 2) {
                        boolean supported = false;
                        for (int j = 0; j < size; j++) {
                           TrackGroupInfo candidate = (TrackGroupInfo)trackGroups.get(j);
                           if (candidate.group.type == 2 && candidate.isSupported()) {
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

               TrackList currentTracks = player.getCurrentTracks();
               SharedPreferences writePrefs = (SharedPreferences)manager.preferences;
               SharedPreferences readPrefs = (SharedPreferences)manager.preferences;
               ItemList currentGroups = currentTracks.groups;
               TrackGroupInfo videoGroup = null;
               for (int i = 0; i < currentGroups.size(); i++) {
                  TrackGroupInfo candidate = (TrackGroupInfo)currentGroups.get(i);
                  if (candidate.group.type == 2 && candidate.isSupported()) {
                     videoGroup = candidate;
                     break;
                  }
               }

               String step;
               if (videoGroup != null) {
                  String mimeType = videoGroup.group.formats[0].sampleMimeType;
                  // Recovery goes one step per run: first switch on the texture preference. Once
                  // that is set, add the first format's MIME type to the software set.
                  if (!readPrefs.getBoolean("texture", false)) {
                     writePrefs.edit().putBoolean("texture", true).apply();
                     step = "texture";
                  } else if (mimeType != null) {
                     Set softwareTypes = EmptySet.INSTANCE;
                     Set<String> stored = readPrefs.getStringSet("software", softwareTypes);
                     // A MIME type already in the software set yields no step, which falls through
                     // to the noPicture event.
                     if (!(stored == null ? softwareTypes : stored).contains(mimeType)) {
                        SharedPreferences.Editor editor = writePrefs.edit();
                        Set<String> latest = readPrefs.getStringSet("software", softwareTypes);
                        if (latest != null) {
                           softwareTypes = latest;
                        }

                        // The set is copied before adding, because the set returned by
                        // getStringSet must not be modified in place.
                        LinkedHashSet updated = new LinkedHashSet<>(Maps.capacity(softwareTypes.size() + 1));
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

               // A null step is logged as "mpv".
               Log.i("UtmZap", "noPicture format=" + session.format + " step=" + (step == null ? "mpv" : step));
               if (step != null) {
                  session.sendEvent("healing", Maps.mapOf(new Pair("step", step)));
                  SeekCallback callback = session.seekCallback;
                  if (callback != null) {
                     // After a healing step, the source is reloaded at the current position
                     // through the session's seek callback, if one is set.
                     callback.invoke(player.getCurrentPosition());
                     return;
                  }

                  return;
               }

               // Sent only when no healing step was left to try.
               session.sendEvent("noPicture", noExtras);
            }
         }
      }
   }
}
