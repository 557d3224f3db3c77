package app.analytics;

import android.content.Context;

import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import com.briretec.utmplay.MainActivity;

public final class PlayerConfigHolder {
   /**
    * Volatile, so the unsynchronized first read sees a fully built estimator.
    */
   public static volatile DefaultBandwidthMeter cachedConfig;
   public static final PlayerConfigHolder instance;

   static {
      PlayerConfigHolder holder = new PlayerConfigHolder();
      instance = holder;
   }

   public final DefaultBandwidthMeter getOrCreateConfig(MainActivity activity) {
      DefaultBandwidthMeter config = cachedConfig;
      if (config == null) {
         // Double-checked locking means concurrent callers create at most one estimator, and later
         // calls skip the lock.
         synchronized(this) {
            DefaultBandwidthMeter created = cachedConfig;
            if (created == null) {
               Context appContext = activity.getApplicationContext();
               DefaultBandwidthMeter.Builder builder = new DefaultBandwidthMeter.Builder(appContext);

               // Every network type starts at 5,000,000, whatever the builder's defaults for the
               // country are.
               builder.setInitialBitrateEstimate(5000000L);

               created = builder.build();
               cachedConfig = created;
            }

            config = created;
         }
      }

      return config;
   }
}
