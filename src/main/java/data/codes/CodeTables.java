package data.codes;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.comm.ServerRequest;
import app.net.Answer;
import app.settings.Strings;

/**
 * The code lists of the search filters, asked from the server once per group (CODES&group=NAME)
 * and kept. Answer lines: "Type=code code...\tname" (a document type of one or more codes),
 * "Issuer=id\tname", "Category=code\tname", "Year=yyyy\tLAW|CASE", "PrecedentType=code",
 * "AbType=code", "PrecedentIssuer=id", "PrecedentYear=yyyy". When the server can't be reached the
 * lists stay empty and are asked again next time.
 */
final class CodeTables
{
    private static final Map<CodeGroup, Answer> ANSWERS = new EnumMap<>(CodeGroup.class);

    private CodeTables()
    {
    }

    /** The answer of the group, asked from the server the first time. */
    static synchronized Answer get(CodeGroup group)
    {
        Answer answer = ANSWERS.get(group);
        if (answer == null) {
            try (InputStream in = ServerRequest.getQuery("CODES&group=" + group.name()).getStream()) {
                answer = Answer.read(in);
                ANSWERS.put(group, answer);
            } catch (Exception e) {
                Strings.logError(e);
                return empty();
            }
        }
        return answer;
    }

    private static Answer empty()
    {
        try {
            return Answer.read(null);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The lines of a key split at the first tab into the value and the name. */
    static Map<String, String> pairs(CodeGroup group, String key)
    {
        Map<String, String> result = new LinkedHashMap<>();
        for (String line : get(group).getAll(key)) {
            int tab = line.indexOf('\t');
            result.put(tab < 0 ? line.trim() : line.substring(0, tab).trim(), tab < 0 ? line.trim() : line.substring(tab + 1));
        }
        return result;
    }

    /** The values of a key as numbers; values that are no number are left out. */
    static List<Integer> numbers(CodeGroup group, String key)
    {
        List<Integer> result = new ArrayList<>();
        for (String value : pairs(group, key).keySet()) {
            try {
                result.add(Integer.valueOf(value));
            } catch (NumberFormatException e) {
                Strings.logInfo("codes: bad " + key + " " + value);
            }
        }
        return Collections.unmodifiableList(result);
    }
}
