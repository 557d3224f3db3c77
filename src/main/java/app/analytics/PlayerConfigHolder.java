package app.analytics;

import android.content.Context;

import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import com.briretec.utmplay.MainActivity;

public final class PlayerConfigHolder {
   /**
    * Volatile, so the unsynchronized first read sees a fully built estimator.
    */
   public static volatile DefaultBandwidthMeter cachedBandwidthMeter;
   public static final PlayerConfigHolder instance = new PlayerConfigHolder();

   public final DefaultBandwidthMeter getOrCreateBandwidthMeter(MainActivity activity) {
      DefaultBandwidthMeter bandwidthMeter = cachedBandwidthMeter;
      if (bandwidthMeter == null) {
         // Double-checked locking means concurrent callers create at most one meter, and later
         // calls skip the lock.
         synchronized(this) {
            DefaultBandwidthMeter created = cachedBandwidthMeter;
            if (created == null) {
               Context appContext = activity.getApplicationContext();
               DefaultBandwidthMeter.Builder builder = new DefaultBandwidthMeter.Builder(appContext);

               // Every network type starts at 5,000,000, whatever the builder's defaults for the
               // country are.
               builder.setInitialBitrateEstimate(5000000L);

               created = builder.build();
               cachedBandwidthMeter = created;
            }

            bandwidthMeter = created;
         }
      }

      return bandwidthMeter;
   }
}
