package data.codes;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import app.comm.ServerRequest;
import app.net.Answer;
import app.settings.Strings;

/**
 * Names of the folders of the contents tree, found by walking the tree from the top (TREE&node=n,
 * "Node=id<TAB>name" lines) until the folder is met. Names found are kept.
 */
public final class Topics
{
    private static final int MAX_FOLDERS = 500;
    private static final Map<Integer, String> NAMES = new HashMap<>();

    private Topics()
    {
    }

    /** The folder's name; empty when the tree holds no such folder or can't be read. */
    public static synchronized String getName(int id)
    {
        String known = NAMES.get(Integer.valueOf(id));
        if (known != null) {
            return known;
        }
        Deque<Integer> open = new ArrayDeque<>();
        open.add(Integer.valueOf(0));
        int read = 0;
        while (!open.isEmpty() && read++ < MAX_FOLDERS) {
            int node = open.poll().intValue();
            try (InputStream in = ServerRequest.getQuery("TREE&node=" + node).getStream()) {
                for (String line : Answer.read(in).getAll("Node")) {
                    String[] f = line.split("\t", 2);
                    Integer child = Integer.valueOf(f[0].trim());
                    NAMES.put(child, f.length > 1 ? f[1] : "");
                    if (child.intValue() == id) {
                        return NAMES.get(child);
                    }
                    open.add(child);
                }
            } catch (Exception e) {
                Strings.logError(e);
                return "";
            }
        }
        return "";
    }
}
