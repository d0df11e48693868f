package storage.codes;

import app.comm.ServerRequest;
import app.net.Answer;
import app.net.Commands;
import app.settings.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Collections;
import java.util.HashMap;

/**
 * The code lists of the data service (the CODELIST request, see app.net.Commands): "groups" maps a
 * document type code (Integer) to the publication codes (Short) that make a court decision of that
 * type a primary one (null: every decision of the type is).
 */
public final class CodeList
{
    public static final Map groups = Collections.synchronizedMap(new HashMap());

    private static volatile boolean loaded;

    private CodeList()
    {
    }

    /** Asks the service for the lists once; a failure leaves them empty and is retried on the next call. */
    public static synchronized void load()
    {
        if (loaded)
            return;
        try
        {
            Answer answer = Answer.read(ServerRequest.getQuery(Commands.query(Commands.CODELIST)).getStream());
            for (String line : answer.getAll("Group"))
            {
                String[] f = line.split("\t", 2);
                Collection codes = new ArrayList();
                for (String c : (f.length > 1 ? f[1] : "").trim().split("\\s+"))
                    if (!c.isEmpty())
                        codes.add(Short.valueOf(c));
                groups.put(Integer.valueOf(f[0].trim()), codes.isEmpty() ? null : codes);
            }
            loaded = true;
        }
        catch (Exception e)
        {
            Strings.logError(e);
        }
    }
}
