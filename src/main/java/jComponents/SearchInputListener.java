package jComponents;

/** Told of the search field's input: each change, and the text sent with Enter or the ">" button. */
public interface SearchInputListener
{
    void onSearchTextChanged(String text);

    void onInputChanged();
}
