package app.comm;

/**
 * Verziok es azonositojuk
 *
 */
public enum ProtocolVersion {

    V1 (0);

    /**
     * The number is accepted but not stored. Only the constant name identifies a version.
     */
    ProtocolVersion(final int type) {
    }

}
