package app.comm;

/**
 * The results of a ping command.
 *
 */
final class PingResult {

    /**
     * Flags the result as 'online'.
     */
    private boolean online = true;

    /**
     * Ping message.
     */
    private String message = null;

    /**
     * Ping command code.
     */
    private String command = null;

    /**
     * Clears online whatever the argument is. Nothing sets it back to true.
     */
    public final void markOffline(final boolean offline) {
        online = false;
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
