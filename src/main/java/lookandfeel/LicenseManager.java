package lookandfeel;

/**
 * The licence state of this client. It holds what the server's licence answer said; until an
 * answer grants a licence, the client runs unlicensed.
 */
public final class LicenseManager
{
    private static final LicenseManager INSTANCE = new LicenseManager();

    private volatile boolean active;

    private LicenseManager()
    {
    }

    public static LicenseManager getInstance()
    {
        return INSTANCE;
    }

    public boolean isActive()
    {
        return this.active;
    }
}
