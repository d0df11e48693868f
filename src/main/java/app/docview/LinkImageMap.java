package app.docview;

import app.settings.IdOption;
import base.LinkType;
import java.util.LinkedHashMap;

/**
 * The reverse-link types shown in the footer panel, each with the file-name format of its icon
 * (%s = active/inactive, then "" or "down") and the placeholder of the icon in
 * DocumentReverseLinks.html (%s = "" or "DOWN").
 */
final class LinkImageMap extends LinkedHashMap<LinkType, IdOption>
{
    LinkImageMap()
    {
        put(LinkType.REVERSE_PRECEDENT_LINK, new IdOption("rl_precedent_%s%s.png", "-*IMAGE_PRECEDENT%s*-"));
        put(LinkType.REVERSE_BH_LINK, new IdOption("rl_bh_%s%s.png", "-*IMAGE_BH%s*-"));
        put(LinkType.INDOKOLAS_LINK, new IdOption("rl_indokolas_%s%s.png", "-*IMAGE_INDOKOLAS%s*-"));
        put(LinkType.NORMAL_LINK, new IdOption("rl_normal_%s%s.png", "-*IMAGE_NORMAL%s*-"));
    }
}
