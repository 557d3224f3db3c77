package unnamed;

public final class ChannelNames {
    /**
     * The suffix is appended as given, so callers pass it with its leading "." or empty.
     */
    public static String channelName(String base, String suffix) {
        return base + suffix;
    }
}
