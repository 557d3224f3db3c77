// Replacement for media3's DefaultBandwidthMeter: hands on to a real one seeded with the given estimates; l is its latest bitrate estimate.
package app.bandwidth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.upstream.BandwidthMeter;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import java.util.HashMap;
import java.util.Map;

public final class BandwidthEstimator implements BandwidthMeter, BandwidthMeter.EventListener {
    public long l;
    private final DefaultBandwidthMeter meter;

    public BandwidthEstimator(Context context, HashMap<Integer, Long> estimates) {
        DefaultBandwidthMeter.Builder builder = new DefaultBandwidthMeter.Builder(context);
        for (Map.Entry<Integer, Long> estimate : estimates.entrySet()) {
            builder.setInitialBitrateEstimate(estimate.getKey(), estimate.getValue());
        }
        this.meter = builder.build();
        this.l = meter.getBitrateEstimate();
        meter.addEventListener(new Handler(Looper.getMainLooper()), this);
    }

    @Override
    public synchronized void onBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate) {
        this.l = bitrateEstimate;
    }

    @Override
    public long getBitrateEstimate() {
        return meter.getBitrateEstimate();
    }

    @Override
    public TransferListener getTransferListener() {
        return meter.getTransferListener();
    }

    @Override
    public void addEventListener(Handler eventHandler, EventListener eventListener) {
        meter.addEventListener(eventHandler, eventListener);
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        meter.removeEventListener(eventListener);
    }
}
