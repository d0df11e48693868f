package jComponents;

import java.awt.Dimension;

import javax.swing.JEditorPane;

/**
 * A read-only HTML pane of a document window (the comparer label, the notice panel, the
 * reverse-links footer). It can be collapsed to one line, pinned open, and tied to a page block.
 */
public class HtmlPanel extends JEditorPane
{
    private final Object owner;
    private int expandedHeight = -1;
    private boolean collapsed;
    private boolean pinned;
    private Object page;
    private Object noticeState;
    private int scrollValue;

    public HtmlPanel()
    {
        this(null);
    }

    public HtmlPanel(Object owner)
    {
        this.owner = owner;
        setContentType("text/html");
        setEditable(false);
    }

    public Object getOwner()
    {
        return owner;
    }

    public void setHtml(String html)
    {
        setText(html);
        setCaretPosition(0);
    }

    /** The vertical position of the text (the caret), kept in the history entry. */
    public int getScrollValue()
    {
        return getVisibleRect().y + scrollValue;
    }

    /** Empties the pane and hides it (the end of a comparison). */
    public void reset()
    {
        setText("");
        page = null;
        setVisible(false);
    }

    public void clearComparison()
    {
        reset();
    }

    /** Shows one line only. */
    public void collapse()
    {
        collapsed = true;
        revalidate();
    }

    public void setExpandedHeight(int height)
    {
        collapsed = false;
        expandedHeight = height;
        revalidate();
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        if (collapsed) {
            d.height = Math.min(d.height, getFontMetrics(getFont()).getHeight() + 6);
        } else if (expandedHeight > 0) {
            d.height = expandedHeight;
        }
        return d;
    }

    /** The block whose links the pane lists. */
    public void setPage(Object page)
    {
        this.page = page;
    }

    public Object getShownPage()
    {
        return page;
    }

    public boolean isPinned()
    {
        return pinned;
    }

    public void setPinned(boolean pinned)
    {
        this.pinned = pinned;
    }

    public void unpin()
    {
        pinned = false;
    }

    public void hidePanel()
    {
        if (!pinned) {
            setVisible(false);
        }
    }

    public void setNoticeState(Object state)
    {
        this.noticeState = state;
    }

    public Object getNoticeState()
    {
        return noticeState;
    }
}
