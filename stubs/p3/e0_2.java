// Replacement for Guava's list iterator under its letter name: forwards to a real list iterator.
package p3;

import com.google.common.collect.ForwardingListIterator;

import java.util.ListIterator;

public final class e0_2<E> extends ForwardingListIterator<E> {
    private final ListIterator<E> iterator;

    public e0_2(ListIterator<E> iterator) {
        this.iterator = iterator;
    }

    @Override
    protected ListIterator<E> delegate() {
        return iterator;
    }
}
