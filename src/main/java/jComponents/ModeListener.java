package jComponents;

import app.forms.HighlightScope;

/** Told when the user picks another scope (whole text or titles only) in the search panel. */
public interface ModeListener
{
    void onScopeChanged(HighlightScope scope);
}
