// Stand-in for Kotlin's EmptySet: j is the one empty, unmodifiable set.
package p4;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

public final class r extends AbstractSet<String> {
    public static final r j = new r();

    @Override
    public Iterator<String> iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public int size() {
        return 0;
    }
}
