// Replacement for Guava's ImmutableList under its letter name: a read-only list over a real list; listIterator gives a p3.e0_2.
package p3;

import com.google.common.collect.ImmutableList;

import java.util.AbstractList;
import java.util.List;

public final class g0<E> extends AbstractList<E> {
    private final List<E> items;

    public g0(List<E> items) {
        this.items = items;
    }

    public static <E> g0<E> n(E item) {
        return new g0<>(ImmutableList.of(item));
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public e0_2<E> listIterator(int index) {
        return new e0_2<>(items.listIterator(index));
    }
}
