// Replacement for media3's DefaultHttpDataSource.Factory: n user agent, l cross-protocol redirects, j/k connect/read timeout ms and m request properties set up each real DefaultHttpDataSource (the int is the caller's kind, unused).
package f2;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;

public final class e_2 implements DataSource.Factory {
    public final b1.a_2 m = new b1.a_2();
    public String n;
    public boolean l;
    public int j;
    public int k;

    public e_2(int kind) {
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultHttpDataSource.Factory().setUserAgent(n).setAllowCrossProtocolRedirects(l).setConnectTimeoutMs(j)
                .setReadTimeoutMs(k).setDefaultRequestProperties(m.getSnapshot()).createDataSource();
    }
}
