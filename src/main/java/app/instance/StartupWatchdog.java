/*
 * Starts a locker thread that tries to lock a shared file, then waits up to 4.5 seconds for its
 * report. The process exits if no report came or locking failed; otherwise it notifies the given
 * monitor.
 */
package app.instance;

public final class StartupWatchdog extends Thread
{
    private boolean approved = false;
    private boolean responded = false;
    private Object monitor;

    public StartupWatchdog(Object monitor)
    {
        this.monitor = monitor;
        InstanceLocker locker = new InstanceLocker(this);
        locker.start();
    }

    @Override
	public final void run ()
    {
        synchronized (this) {
            try {
                // exits unless the locker thread reported back within the timeout
                if (!this.responded) {
                    // The wait is skipped when the report already arrived, since that notify came
                    // earlier and would not wake this wait.
                    this.wait(4500L);
                }
                if (!this.responded || !this.approved) {
                    System.out.println("Multitple run detected, exiting.");
                    System.exit(0);
                } else {
                    synchronized (this.monitor) {
                        // Wakes a thread waiting on the monitor, only after the lock is held.
                        this.monitor.notify();
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    public synchronized void markAcquired()
    {
        this.setState(true);
    }

    public synchronized void markFailed()
    {
        this.setState(false);
    }

    private synchronized void setState (boolean approved)
    {
        this.approved = approved;
        this.responded = true;
        this.notify();
    }
}
