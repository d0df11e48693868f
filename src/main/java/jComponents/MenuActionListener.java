package jComponents;

/** Told which entry of a ContextMenu the user chose, by its index in the menu's entry array. */
public interface MenuActionListener
{
    void actionSelected(int index);
}
