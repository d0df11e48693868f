package base;

import app.settings.Strings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Small text files (Latin-1, like app.comm.FileUtils) in a folder of the client. */
public final class FileHelper
{
    private FileHelper()
    {
    }

    /** Writes the text into dir/fileName, creating the folder; false when it can't be written. */
    public static boolean write(String contents, String dir, String fileName)
    {
        try {
            File folder = new File(dir);
            folder.mkdirs();
            Files.write(new File(folder, fileName).toPath(), contents.getBytes(StandardCharsets.ISO_8859_1));
            return true;
        } catch (IOException e) {
            Strings.logError(e);
            return false;
        }
    }

    /** The text of dir/fileName, or null when there is no such file or it can't be read. */
    public static String read(String dir, String fileName)
    {
        File file = new File(dir, fileName);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            Strings.logError(e);
            return null;
        }
    }
}
