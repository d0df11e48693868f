/*
 * Carries out SearchField's callbacks against the current Context. selectItem finds matches within
 * the field's scope and refreshes the target, then selects a match only when one was found. Most
 * other callbacks pass straight through to the model or target. setModel swaps the context that
 * later calls use.
 */
package jComponents;

import app.docview.DocumentFrame;
import base.ContentItem;
import base.Context;
import search.SearchCallback;
import search.SearchQuery;

import java.util.Map;

/**
 * Runs searches on the field's context and refreshes its target afterwards: a DocumentFrame
 * reloads its view, other targets (the WelcomeFrame) get refreshSelectedDisabled.
 */
final class SearchHandler implements SearchCallback {

    Context model;
    private SearchField owner;

    SearchHandler(SearchField owner,Context context) {
        this.owner = owner;
        model = context;
    }
    
    void setModel(Context context){
        model=context;
    }
  
    @Override
    public final boolean selectItem(SearchQuery filter, boolean backward) {
        // The same results map is passed to findMatches and selectMatch, so the match that gets
        // selected comes from the results this search just filled.
        Map results = model.getSearchResults();
        // The selected result is reset to -1 before matching, so when the search fails it returns
        // with that value still in place.
        model.setSelectedResult(-1);
        if (model.findMatches(filter, SearchField.scope, results, false)) {
            if (owner.target instanceof DocumentFrame) {
                ((DocumentFrame) owner.target).reloadView(true,false);
            } else {
                owner.target.refreshSelectedDisabled();
            }
            // When the scroll bar is disabled, the count is updated here directly: -1 and 0 are
            // sent together with the new number of results.
            if(!owner.scrollBar.isEnabled()){
                owner.updateResultCount(-1, 0, model.getSearchResults().size());
            }
            
            // A match is selected only after the view has been reloaded and the count updated.
            // backward picks the direction of the search.
            model.selectMatch(filter, SearchField.scope, results, backward);
            return true;
        } else {
            if (owner.target instanceof DocumentFrame) {
                ((DocumentFrame) owner.target).reloadView(false,false);
            } else {
                owner.target.refreshSelectedDisabled();
            }
            return false;
        }


    }

    private boolean applySelection(SearchQuery filter, Map results, boolean backwardSearch) {
        model.setSelectedResult(-1);
            if (model.findMatches(filter, SearchField.scope, results, false)) {
                if (owner.target instanceof DocumentFrame) {
                    ((DocumentFrame) owner.target).reloadView(true,false);
                } else {
                owner.target.refreshSelectedDisabled();
                }
                if(!owner.scrollBar.isEnabled()){
                    owner.updateResultCount(-1, 0, model.getSearchResults().size());
                }
                
                model.selectMatch(filter, SearchField.scope, results, backwardSearch);
                return true;
            } else {
                if (owner.target instanceof DocumentFrame) {
                    ((DocumentFrame) owner.target).reloadView(false,false);
                } else {
                owner.target.refreshSelectedDisabled();
                }
                return false;
            }
        
    }

    @Override
    public final void enableSearch() {
        model.setSearchActive(true);
    }

    @Override
    public final void disableSearch() {
      model.setSearchActive(false);
    }

    @Override
    public final void setSearchFlag(boolean flag) {
        // Only this callback checks for a null model. The others call the model directly.
        if(this.model!=null){
            this.model.setSearchFlag(SearchField.scope,flag);
        }
        
    }

    @Override
    public final void refresh() {
        if (owner.target instanceof DocumentFrame) {
                ((DocumentFrame) owner.target).repaintAndReload();
            } else {
                owner.target.refreshSelectedDisabled();
            }
    }

    @Override
    public final ContentItem lookup(String label, ContentItem fallBefore) {
        return DocumentFrame.resolveSearchTarget(label, model.getContent(), fallBefore);
    }

    @Override
    public final SearchQuery getFilter() {
        return model.getSearchFilter();
    }

    @Override
    public final boolean isLarge() {
        // The limit is strict: exactly 2000 items is not large, and 2001 items is.
        if(model.getItems().size()>2000)
            return true;
        return false;
    }

    @Override
    public final void setLoading(boolean loading) {
        // The loading state is not stored here. It goes straight to the target.
        owner.target.setLoading(loading);
    }

    @Override
    public final void reset() {
        model.resetSearch();
    }
}
