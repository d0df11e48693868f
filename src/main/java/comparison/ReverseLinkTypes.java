package comparison;

import base.LinkType;

import java.util.LinkedHashMap;
import java.util.Map;

/** The reverse-link types that the program knows, each with its label. */
public final class ReverseLinkTypes
{
    public static final Map<LinkType, String> linkTypes = new LinkedHashMap<>();

    static {
        linkTypes.put(LinkType.REVERSE_PRECEDENT_LINK, "Hivatkozó joggyakorlat");
        linkTypes.put(LinkType.REVERSE_BH_LINK, "Hivatkozó bírósági határozatok");
    }

    private ReverseLinkTypes()
    {
    }
}
