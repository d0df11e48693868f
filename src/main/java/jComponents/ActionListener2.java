package jComponents;

/** Told of the search field's input: each change, and the text sent with Enter or the ">" button. */
public interface ActionListener2
{
    void onSearchTextChanged(String text);

    void onInputChanged();
}
