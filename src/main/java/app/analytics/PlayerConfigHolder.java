package app.analytics;

import android.content.Context;

import app.bandwidth.BandwidthEstimator;

import com.briretec.utmplay.MainActivity;

import java.util.HashMap;

public final class PlayerConfigHolder {
   /**
    * Volatile, so the unsynchronized first read sees a fully built estimator.
    */
   public static volatile BandwidthEstimator cachedConfig;
   public static final PlayerConfigHolder instance;

   static {
      PlayerConfigHolder holder = new PlayerConfigHolder();
      instance = holder;
   }

   public final BandwidthEstimator getOrCreateConfig(MainActivity activity) {
      BandwidthEstimator config = cachedConfig;
      if (config == null) {
         // Double-checked locking means concurrent callers create at most one estimator, and later
         // calls skip the lock.
         synchronized(this) {
            BandwidthEstimator created = cachedConfig;
            if (created == null) {
               Context appContext = activity.getApplicationContext();
               Context context = appContext;
               // If the application context is null, null is passed through to the estimator.
               if (appContext != null) {
                  context = appContext.getApplicationContext();
               }

               HashMap<Integer, Long> estimates = new HashMap<>(8);
               estimates.put(0, 1000000L);
               // unset marker; every entry is replaced by the loop below
               Long unset = -9223372036854775807L;
               estimates.put(2, unset);
               estimates.put(3, unset);
               estimates.put(4, unset);
               estimates.put(5, unset);
               estimates.put(10, unset);
               estimates.put(9, unset);
               estimates.put(7, unset);

               // Only values are replaced, so the map is not structurally changed and iterating
               // the keys is allowed. Every key ends at 5,000,000, including key 0's initial
               // 1,000,000.
               for (Integer networkType : estimates.keySet()) {
                  estimates.put(networkType, 5000000L);
               }

               created = new BandwidthEstimator(context, estimates);
               cachedConfig = created;
            }

            config = created;
         }
      }

      return config;
   }
}
