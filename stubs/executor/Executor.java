// Flutter host stand-in: the Dart executor, which holds the engine's messenger.
package executor;

import io.flutter.embedding.engine.dart.DartMessenger;

public final class Executor {
    public final DartMessenger messenger = new DartMessenger();
}
