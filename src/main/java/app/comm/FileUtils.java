/*
 * Static helpers for files. They read and write text either under a caller-given directory prefix
 * or in the directory the config returns for 19, and build sharded binary-data paths under the
 * config's path 15. Paths are formed by plain string concatenation, so directory arguments need a
 * trailing separator.
 */
package app.comm;

import base.FileHelper;
import enter.AppStart;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fajl parancsok
 *
 */
public final class FileUtils {

    /**
     * Copies a file into the target folder, creating the folder if needed.
     *
     * @param fromFile
     * @param targetFolder
     * @param fileName
     */
    private static void copyFile(final File fromFile,
            final String targetFolder, final String fileName) {

        // The folder is created with all missing parents. The target file is targetFolder +
        // fileName, so targetFolder must end with a separator.
        final File targetPath = new File(targetFolder);

        if (!targetPath.exists()) {
            targetPath.mkdirs();
        }

        try {
            final FileInputStream fis = new FileInputStream(fromFile);
            // Both streams use 4 MiB buffers (0x400000 bytes), so the byte-at-a-time loop below
            // mostly touches memory, not the disk.
            final BufferedInputStream bis = new BufferedInputStream(fis, 0x400000);

            {
                final FileOutputStream fos = new FileOutputStream(targetFolder + fileName);
                final BufferedOutputStream bos = new BufferedOutputStream(fos, 0x400000);

                int data = 0;

                while ((data = bis.read()) != -1) {
                    bos.write(data);
                }

                bos.close();
                bis.close();

            }

        } catch (Exception ex) {
        }
    }

    /**
     * DataOutputStream.writeBytes keeps only the low 8 bits of each char, so only chars 0-255 are
     * written unchanged. An existing file is replaced. Any IOException returns false after an
     * attempt to close the stream.
     */
    public static boolean writeFile(final String contents
            , final String filePath, final String fileName) {

        DataOutputStream dos = null;

        try {
            dos = new DataOutputStream(new FileOutputStream(filePath + fileName));
            dos.writeBytes(contents);
            dos.flush();
            dos.close();
        } catch (IOException ex) {
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (IOException closeEx) {
            }
            return false;
        }

        return true;
    }

    /**
     * Unlike writeFile, the directory comes from the config, and the write itself is done by
     * FileHelper.
     */
    public static boolean writeToDataDir(final String contents, final String fileName) {
        return FileHelper.write(contents, AppStart.getConfig().getPath(19), fileName);
    }

    /**
     * Mirror of writeFile: each byte becomes one char in the range 0-255, so text written by
     * writeFile reads back the same. It returns null, not an empty string, when the file can't be
     * opened or read.
     */
    public static String readFile(final String filePath, final String fileName) {
        DataInputStream dis = null;
        StringBuilder buffer = new StringBuilder("");
        int data;

        try {
            dis = new DataInputStream(new FileInputStream(filePath + fileName));
            while ((data = dis.read()) != -1) {
                buffer.append((char) data);
            }

            dis.close();
        } catch (IOException ex) {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (IOException closeEx) {
            }
            return null;
        }

        return buffer.toString();
    }

    public static String readFromDataDir(final String fileName) {
        return FileHelper.read(AppStart.getConfig().getPath(19), fileName);
    }

    /**
     * Shards by id. For dataId 12345 the directory is the config's path 15 + binarydata\12\3\
     * (12345/1000 = 12, 345/100 = 3), created if missing, and 12345 is appended as the file name.
     * isTmp swaps in tbinarydata, and backslash separators are used throughout.
     */
    private static String binaryPath(final int dataId,
            final boolean isTmp) {

        final StringBuilder buffer = new StringBuilder(
                AppStart.getConfig().getPath(15));

        buffer.append(isTmp ? "tbinarydata" + "\\" : "binarydata" + "\\");

        buffer.append(dataId / 1000).append("\\");
        buffer.append((dataId % 1000) / 100).append("\\");
        final File dir = new File(buffer.toString());

        if (!dir.exists()) {
            dir.mkdirs();
        }

        buffer.append(dataId);

        return buffer.toString();
    }

}
