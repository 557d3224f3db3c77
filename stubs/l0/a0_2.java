// Replacement for media3's MediaItem: builds the real MediaItem (id, uri, MIME type, live target offset); b is its local configuration.
package l0;

import androidx.media3.common.MediaItem;

public final class a0_2 {
    public final x_2 b;
    public final MediaItem item;

    public a0_2(String id, u_2 clipping, x_2 local, w_2 live, d0_2 metadata, y_2 requestMetadata) {
        this.b = local;
        MediaItem.Builder builder = new MediaItem.Builder().setMediaId(id)
                .setLiveConfiguration(new MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(live.targetOffsetMs).build());
        if (local != null) {
            builder.setUri(local.uri).setMimeType(local.mimeType);
        }
        this.item = builder.build();
    }
}
