package jComponents;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;

/**
 * The HTML kit of the page panes. Images are loaded while the page is laid out, so the height of
 * a list page is right at once and a kept scroll position can be restored after a reload.
 */
public class PageEditorKit extends HTMLEditorKit
{
    private final ViewFactory factory = new HTMLFactory()
    {
        @Override
        public View create(Element elem)
        {
            View view = super.create(elem);
            if (view instanceof ImageView) {
                ((ImageView)view).setLoadsSynchronously(true);
            }
            return view;
        }
    };

    public PageEditorKit()
    {
        super();
    }

    @Override
    public ViewFactory getViewFactory()
    {
        return this.factory;
    }
}
