package app.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A text answer of the server: UTF-8 lines "Key=value". A key may repeat (hit lines); get returns
 * the last value, getAll every value in order. Lines without '=' are kept under the empty key.
 */
public final class Answer
{
    private final Map<String, List<String>> values = new LinkedHashMap<>();

    public static Answer read(InputStream in) throws IOException
    {
        Answer answer = new Answer();
        if (in == null) {
            return answer;
        }
        try (InputStream stream = in) {
            String text = new String(readAll(stream), StandardCharsets.UTF_8);
            for (String line : text.split("\r\n|\r|\n")) {
                if (line.isEmpty()) {
                    continue;
                }
                int eq = line.indexOf('=');
                String key = eq < 0 ? "" : line.substring(0, eq);
                String value = eq < 0 ? line : line.substring(eq + 1);
                answer.values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
        return answer;
    }

    /** Every byte of the stream. */
    public static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) >= 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public String get(String key)
    {
        List<String> list = this.values.get(key);
        return list == null ? null : list.get(list.size() - 1);
    }

    public String get(String key, String defaultValue)
    {
        String value = get(key);
        return value == null ? defaultValue : value;
    }

    public int getInt(String key, int defaultValue)
    {
        try {
            String value = get(key);
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public List<String> getAll(String key)
    {
        List<String> list = this.values.get(key);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public boolean has(String key)
    {
        return this.values.containsKey(key);
    }

    public boolean isEmpty()
    {
        return this.values.isEmpty();
    }
}
