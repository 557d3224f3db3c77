// Stand-in for Kotlin's mapOf(pairs...): a map that keeps the pairs' order; a later pair replaces an earlier key's value.
package p4;

import java.util.LinkedHashMap;
import java.util.Map;

public final class s_2 {
    public static Map R(o4.c_2... pairs) {
        Map map = new LinkedHashMap(pairs.length * 2);
        for (o4.c_2 pair : pairs) {
            map.put(pair.j, pair.k);
        }
        return map;
    }
}
