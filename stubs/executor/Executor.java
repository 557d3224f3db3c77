// Flutter host stand-in: the Dart executor, which holds the engine's messenger.
package executor;

import w0.t_2;

public final class Executor {
    public final t_2 messenger = new t_2();
}
