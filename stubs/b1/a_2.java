// Replacement for media3's HttpDataSource.RequestProperties: k the properties, l the snapshot taken of them (null after a change).
package b1;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class a_2 {
    public final HashMap<String, String> k = new HashMap<>();
    public Map<String, String> l;

    public synchronized Map<String, String> getSnapshot() {
        if (l == null) {
            l = Collections.unmodifiableMap(new HashMap<>(k));
        }
        return l;
    }
}
