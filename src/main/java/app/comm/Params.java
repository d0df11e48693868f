package app.comm;

import app.net.Answer;
import app.net.Commands;
import app.paragraph.RangeMath;
import app.settings.Strings;

import enter.AppStart;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

/**
 * The server's data on the change-monitored documents (MONITOR, see app.net.Commands):
 * "changeAlertIds" and "diffIds" (comma-separated ids) and "gazetteDates" ("id:date,...", the date
 * as a RangeMath day code).
 */
public final class Params
{
    private Params()
    {
    }

    /**
     * Asks the server about the documents of the change-monitoring store now. Null when the server
     * can't be reached or refuses.
     */
    public static Map<String, String> current()
    {
        Collection<Integer> ids = AppStart.getApp().getCore().getHistory().getIds();
        StringJoiner list = new StringJoiner(",");
        for (Integer id : ids) {
            list.add(id.toString());
        }
        try {
            Answer answer = Answer.read(ServerRequest.getQuery(Commands.query(Commands.MONITOR, Commands.IDS, list.toString())).getStream());
            if (answer.has(Commands.ERROR)) {
                Strings.logInfo("monitor: " + answer.get(Commands.ERROR));
                return null;
            }
            Map<String, String> map = new HashMap<>();
            map.put("changeAlertIds", answer.get("changeAlertIds", ""));
            map.put("diffIds", answer.get("diffIds", ""));
            map.put("gazetteDates", toDayCodes(answer.get("gazetteDates", "")));
            return map;
        } catch (Exception e) {
            Strings.logError(e);
            return null;
        }
    }

    /** "id:yyyyMMdd,..." to "id:dayCode,...". */
    static String toDayCodes(String dates)
    {
        StringJoiner out = new StringJoiner(",");
        for (String entry : dates.split(",")) {
            String[] f = entry.split(":");
            if (f.length == 2 && f[1].trim().length() == 8) {
                String d = f[1].trim();
                short code = RangeMath.encodeDate(Integer.parseInt(d.substring(0, 4)), Byte.parseByte(d.substring(4, 6)),
                    Byte.parseByte(d.substring(6, 8)));
                out.add(f[0].trim() + ":" + code);
            }
        }
        return out.toString();
    }
}
