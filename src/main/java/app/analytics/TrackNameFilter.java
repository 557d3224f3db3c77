package app.analytics;

import i1.m_2;

/**
 * E0 accepts every name. The only rule enforced is that name is not null.
 */
public final class TrackNameFilter extends m_2 {
    @Override
    public final boolean E0(String name) {
        a5.i_2.e("name", name);
        return true;
    }

    public TrackNameFilter(i1.j_2 source) {
        super(source);
    }
}
