package jComponents;

import java.awt.Color;

import javax.swing.JLabel;

import base.Document;

/**
 * One row of a result list: a document (with its number and highlighted title), a category
 * header, a hit line under a document, or a "more results" button. It keeps the HTML shown while
 * the list is enabled and while it is disabled, its plain text, its group and its arrow icon.
 */
public final class ResultItem extends JLabel
{
    private static final Color OUT_OF_FORCE = Color.GRAY;
    private static final Color FUTURE = new Color(0, 0, 160);

    private final SearchResultList owner;
    private final Document document;
    private final String plainText;
    private String disabledText;
    private String enabledText;
    private final String label;
    private final byte group;
    private final boolean outOfPeriod;
    private final boolean future;
    private String iconName;
    private boolean itemEnabled = true;
    private boolean current;

    /** A document row. */
    ResultItem(SearchResultList owner, Document document, String plainText, String disabledText, String enabledText,
            String label, byte group)
    {
        this(owner, document, plainText, disabledText, enabledText, label, true, group, false, false);
    }

    /** A header, note or button row. */
    ResultItem(SearchResultList owner, String plainText, String disabledText, String enabledText, boolean enabled,
            byte group)
    {
        this(owner, null, plainText, disabledText, enabledText, null, enabled, group, false, false);
    }

    /** A hit line; outOfPeriod lines are greyed (future ones blue). */
    ResultItem(SearchResultList owner, String plainText, String disabledText, String enabledText, boolean enabled,
            byte group, boolean outOfPeriod, boolean future)
    {
        this(owner, null, plainText, disabledText, enabledText, null, enabled, group, outOfPeriod, future);
    }

    private ResultItem(SearchResultList owner, Document document, String plainText, String disabledText,
            String enabledText, String label, boolean enabled, byte group, boolean outOfPeriod, boolean future)
    {
        this.owner = owner;
        this.document = document;
        this.plainText = plainText;
        this.disabledText = disabledText;
        this.enabledText = enabledText;
        this.label = label;
        this.group = group;
        this.outOfPeriod = outOfPeriod;
        this.future = future;
        this.itemEnabled = enabled;
        setOpaque(true);
        setText(enabled ? enabledText : disabledText);
        setToolTipText(label);
    }

    public byte getGroup()
    {
        return this.group;
    }

    public Document getDocument()
    {
        return this.document;
    }

    public String getPlainText()
    {
        return this.plainText;
    }

    public String getIconName()
    {
        return this.iconName;
    }

    /** Sets the arrow icon by its image file name (no_arrow.png, down_arrow.png, right_arrow.png). */
    public void setIconName(String iconName)
    {
        this.iconName = iconName;
        setIcon(iconName == null ? null : new ui.ImageLoader(iconName));
    }

    @Override
    public boolean isEnabled()
    {
        return this.itemEnabled;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.itemEnabled = enabled;
    }

    public String getEnabledText()
    {
        return this.enabledText;
    }

    public String getDisabledText()
    {
        return this.disabledText;
    }

    /** True for the item the list's selection is on. */
    public boolean isCurrent()
    {
        return this.current;
    }

    void setCurrent(boolean current)
    {
        this.current = current;
    }

    /** The text colour of the row: hit lines outside today's period are grey (future ones blue). */
    Color shownColor(Color normal)
    {
        return this.outOfPeriod ? (this.future ? FUTURE : OUT_OF_FORCE) : normal;
    }

    /** The same row again (for a copied list), with its icon, border and state. */
    public ResultItem copy()
    {
        ResultItem copy = new ResultItem(this.owner, this.document, this.plainText, this.disabledText, this.enabledText,
                this.label, this.itemEnabled, this.group, this.outOfPeriod, this.future);
        copy.setText(getText());
        copy.iconName = this.iconName;
        copy.setIcon(getIcon());
        copy.setBorder(getBorder());
        return copy;
    }

    /** Replaces a pattern in the row's HTML (the row width style). */
    void replaceText(String regex, String replacement)
    {
        setText(getText().replaceAll(regex, replacement));
        this.enabledText = this.enabledText == null ? null : this.enabledText.replaceAll(regex, replacement);
        this.disabledText = this.disabledText == null ? null : this.disabledText.replaceAll(regex, replacement);
    }
}
