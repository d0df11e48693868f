package app.instance;

import enter.AppStart;

import app.settings.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Holds an exclusive lock on started_s.txt while this thread lives; channel.lock() blocks while
 * another process holds it.
 */
public final class InstanceLocker extends Thread
{
    private StartupWatchdog watchdog;

    public InstanceLocker(StartupWatchdog watchdog)
    {
        this.watchdog = watchdog;
    }

    @Override
	public final void run ()
    {
        File file = null;
        FileLock lock = null;
        RandomAccessFile raf = null;
        try {
            file = new File(AppStart.getInstance().getPath(19) + "started_s.txt");
            raf = new RandomAccessFile(file, "rws");
            FileChannel channel = raf.getChannel();
            // blocks while another instance holds the lock
            lock = channel.lock();
            this.watchdog.markAcquired();
            // keep the lock held for the lifetime of this thread
            synchronized (this) {
                this.wait();
            }
        } catch (Exception ex) {
            ResourceUtil.handleException(ex);
            this.watchdog.markFailed();
        } finally {
            // Only the lock holder deletes the file, so an instance that never got the lock leaves
            // another's file in place.
            if (lock != null && file != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    ResourceUtil.handleException(e);
                }
                // the file is closed before it is deleted, and also when no lock was got
                model.StreamUtil.closeQuietly(raf);
                file.delete();
            } else {
                model.StreamUtil.closeQuietly(raf);
            }
        }
    }
}
