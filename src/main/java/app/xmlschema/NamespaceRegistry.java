package app.xmlschema;

import app.comm.FileUtils;
import app.comm.HashRequest;
import app.comm.ServerRequest;
import app.net.Answer;
import app.net.Commands;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The namespace dictionaries and schemas of the XML forms, as the server gives them.
 * NSDICT&uri=u answers "Line=..." lines: the first the form's namespace name (ending in '#'), each
 * further one a rule "parent>...>element prefix[:newName] namespaceUri". XSD&ns=n answers the
 * schema document of namespace name n. Dictionaries are kept once read, and in the data folder
 * (HashRequest's file name), where they are read from while the server is out of reach.
 */
public class NamespaceRegistry
{
    public static final String NSDICT = "NSDICT";
    public static final String XSD = "XSD";

    private final Map<String, List<String>> dictionaries = new HashMap<>();

    /**
     * A fresh copy of the dictionary registered under uri (the caller may change it), or null when
     * the server has none or can't be reached.
     */
    public synchronized List<String> getDictionary(String uri)
    {
        List<String> lines = this.dictionaries.get(uri);
        if (lines == null) {
            String cacheFile = new HashRequest(hash(uri)).toFileName();
            try {
                Answer answer = Answer.read(ServerRequest.getQuery(Commands.query(NSDICT, "uri", uri)).getStream());
                lines = answer.getAll("Line");
                if (lines != null && !lines.isEmpty()) {
                    FileUtils.writeToDataDir(String.join("\n", lines), cacheFile);
                }
            } catch (Exception e) {
                app.settings.Strings.logError(e);
                lines = null;
            }
            if (lines == null || lines.isEmpty()) {
                // the copy kept from an earlier download, while the server can't be reached
                String kept = FileUtils.readFromDataDir(cacheFile);
                lines = kept == null ? null : java.util.Arrays.asList(kept.split("\n"));
            }
            if (lines == null || lines.isEmpty()) {
                return null;
            }
            this.dictionaries.put(uri, lines);
        }
        return new ArrayList<>(lines);
    }

    /** The hash under which a dictionary is kept in the data folder (GEIR-<hash>.dict). */
    static String hash(String uri)
    {
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-1").digest(uri.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return Integer.toHexString(uri.hashCode());
        }
    }

    /** The schema document (XSD) of a namespace name, or null. */
    public String getSchema(String namespaceName) throws IOException
    {
        try {
            byte[] bytes = Answer.readAll(ServerRequest.getQuery(Commands.query(XSD, "ns", namespaceName)).getStream());
            return bytes == null || bytes.length == 0 ? null : new String(bytes, StandardCharsets.UTF_8);
        } catch (app.comm.QueryException e) {
            throw new IOException(e);
        }
    }
}
