/*
 * Gathers the links that point back to one content item. A ReverseLink starts with the item's own
 * Hyperlink and a single IdOption built from its embeds. merge folds a second ReverseLink into the
 * first whose links already form a TreeSet, or builds a new one with a TreeSet. Each merge drops
 * links whose key is already present, takes over the start item when the other has a lower
 * priority, and ORs the flags together.
 */
package citations;

import base.ContentItem;
import base.Hyperlink;
import java.util.Arrays;
import java.util.Collection;
import java.util.TreeSet;
import app.settings.IdOption;
import app.settings.Strings;

public final class ReverseLink
{
    public ReverseLink(ContentItem content, ContentItem[] embeds)
    {
        mContent     = content;
        mContentInfo = mContent.getLink();
        // Flags come from the code before any embed replaces it below, and only the low byte is
        // kept.
        mFlags       = (byte) mContentInfo.getCode();

        if (embeds != null)
        {
            Hyperlink info = mContentInfo;

            // The first embed of kind 70 supplies the code of the link.
            inner:
            for (ContentItem embed : embeds)
                if (embed.getKind() == 70)
                {
                    // info is the same object as mContentInfo, so this changes the content's own
                    // link.
                    info.setCode(embed.getId());
                    break inner;
                }

            // Arrays.asList returns a fixed-size list, so adding to it would throw; for that
            // reason merge gathers links into a TreeSet instead.
            mLinks = Arrays.asList(new IdOption[] { new IdOption(info, embeds) });
        }
    }

    private ReverseLink(ReverseLink link1, ReverseLink link2)
    {
        // The TreeSet sorts by level and then by the key of each option's value Hyperlink.
        mLinks = new TreeSet(ReverseLinks.LEVEL_COMPARATOR.thenComparingInt(o -> ((Hyperlink) ((IdOption) o).getValue()).getKey()));

        mContent     = link1.mContent;
        mContentInfo = link1.mContentInfo;
        mergeLinks(link1);
        mergeLinks(link2);
    }

    public final int getCitingSerial()
    {
        return mContentInfo.getCitingSerial();
    }

    public final Hyperlink getStartInfo()
    {
        return mContentInfo;
    }

    public final ContentItem getStart()
    {
        return mContent;
    }

    public final Collection getLinks()
    {
        return mLinks;
    }

    private boolean hasFlag(int index)
    {
        return (mFlags & 2) != 0;
    }

    public final boolean isFlagged()
    {
        return (mFlags & 2) != 0;
    }

    private void mergeLinks(ReverseLink reverse)
    {
        outer:
        for (IdOption item : (Collection<IdOption>) reverse.mLinks)
        {
            Hyperlink info = (Hyperlink) item.getInfo();

            // Membership is tested by key with a linear scan over the current links.
            for (IdOption item2 : (Collection<IdOption>) mLinks)
                if (((Hyperlink) item2.getInfo()).getKey() == info.getKey())
                    continue outer;

            mLinks.add(item);
        }

        // The start item with the lower priority value is kept.
        if (reverse.mContentInfo.getPriority() < mContentInfo.getPriority())
        {
            mContent   = reverse.mContent;
            mContentInfo = reverse.mContentInfo;
        }

        mFlags |= reverse.mFlags;
    }

    public static ReverseLink merge(ReverseLink link1, ReverseLink link2)
    {
        if (link2 == null) return link1;
        if (link1 == null) return link2;
        if (link2.mLinks == null) return link1;
        if (link1.mLinks == null) return link2;

        // Merging mutates whichever argument already holds a TreeSet; with neither, the private
        // constructor starts a new set.
        if (link1.mLinks instanceof TreeSet)
        {
            link1.mergeLinks(link2);
            return link1;
        }
        if (link2.mLinks instanceof TreeSet)
        {
            link2.mergeLinks(link1);
            return link2;
        }

        return new ReverseLink(link1, link2);
    }

    public final String toString()
    {
        StringBuilder builder = new StringBuilder(
            "ReverseLink[title='" + Strings.describe(mContent) + "'\n mLinks={");
        if (mLinks != null && mLinks.size() > 0)
        {
            for (IdOption item : (Collection<IdOption>) mLinks)
            {
                builder.append(Strings.describeLink((Hyperlink) item.getInfo()));
                builder.append(",\n EmbedTexts{");
                if (item.getEmbeds() != null && ((ContentItem[]) item.getEmbeds()).length > 0)
                {
                    for (ContentItem item2 : (ContentItem[]) item.getEmbeds())
                    {
                        builder.append(Strings.describe(item2));
                        builder.append(", ");
                    }
                    // Removes the trailing ", " left by the loop; the same happens after the outer
                    // loop.
                    builder.setLength(builder.length() - 2);
                }
                builder.append("}, ");
            }
            builder.setLength(builder.length() - 2);
        }
        builder.append("}]");
        return builder.toString();
    }

    private final static int FLAG_CHANGED = 1;

    private ContentItem mContent;
    private Hyperlink   mContentInfo;
    private Collection          mLinks;
    private byte               mFlags;
}
