/*
 * Four margin constants, each starting with size 13. setSize changes the shared constant, so every
 * user sees the new size.
 */
package app.forms;

enum Margin {
    TOP(13),
    BOTTOM(13),
    LEFT(13),
    RIGHT(13);

    private int size;

    private Margin(int n) {
        this.size = 13;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int n) {
        this.size = n;
    }

    @Override
    public final String toString() {
        return "" + this.size;
    }
}
