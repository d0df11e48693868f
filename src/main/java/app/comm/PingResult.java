package app.comm;

/**
 * The results of a ping command.
 *
 */
final class PingResult {

    /**
     * Flags the result as 'online': set when the answer holds an Online line.
     */
    private boolean online = false;

    /**
     * Ping message.
     */
    private String message = null;

    /**
     * Ping command code.
     */
    private String command = null;

    public final void markOffline(final boolean offline) {
        online = !offline;
    }

    public final boolean isOnline() {
        return online;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(final String message) {
        this.message = message;
    }

    public final String getCommand() {
        return command;
    }

    public final void setCommand(final String command) {
        this.command = command;
    }

}
