package kinds;

import app.settings.AppSettings;

/**
 * The kind of document that a document type id stands for, from the type groups of AppSettings:
 * 2 for acts, 1 for the other rule types, 4 for court decisions, 5 for the remaining grouped
 * types and 0 for types in no group.
 */
public final class KindTable
{
    private KindTable()
    {
    }

    public static byte forType(int typeId)
    {
        Integer type = Integer.valueOf(typeId);
        if (AppSettings.typeGroupJ.contains(type)) {
            return 2;
        }
        if (AppSettings.typeGroupA.contains(type)) {
            return 1;
        }
        if (AppSettings.typeGroupI.contains(type)) {
            return 4;
        }
        if (AppSettings.typeGroupB.contains(type) || AppSettings.typeGroupC.contains(type) || AppSettings.typeGroupD.contains(type)
            || AppSettings.typeGroupE.contains(type) || AppSettings.typeGroupF.contains(type) || AppSettings.typeGroupG.contains(type)
            || AppSettings.typeGroupH.contains(type)) {
            return 5;
        }
        return 0;
    }
}
