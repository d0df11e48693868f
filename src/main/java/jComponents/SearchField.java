/*
 * A document search field that sends its searches to a SearchHandler, which reports results to a
 * ResultListener and reads the scroll bar's state. Each search uses the shared DOCUMENT scope.
 */
package jComponents;

import jComponents.ResultListener;
import base.Context;
import search.MatchScope;

import javax.swing.JScrollBar;

public final class SearchField extends SearchFieldBase {

    JScrollBar scrollBar;
    ResultListener target;
    private SearchHandler handler;
    static final MatchScope scope=MatchScope.DOCUMENT;

    public SearchField(ResultListener owner, Context context, JScrollBar scrollBar) {
        super();
        applyStyle("documentSearchFieldFocusedBackground");
        target = owner;
        this.scrollBar=scrollBar;
        // This calls the superclass setModel on purpose: the override below calls
        // handler.setModel, and handler is still null at this point.
        super.setModel(context);
        handler = new SearchHandler(this,context);
        addComponent(handler);
        init();
    }

    /**
     * Keeps the field and its handler searching the same context.
     */
    @Override
    public final void setModel(Context context) {
        super.setModel(context);
        handler.setModel(context);
    }
}
