package unnamed;

/**
 * The newest build found in the update bucket.
 */
public final class UpdateInfo {
    /**
     * Compared as a number: the test's 12 wins over 3 and 7, though "7" sorts after "12" as text.
     */
    public final long version;
    public final String url;

    public UpdateInfo(long version, String url) {
        this.version = version;
        this.url = url;
    }
}
