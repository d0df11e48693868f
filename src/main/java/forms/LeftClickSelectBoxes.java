package forms;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;

import enter.AppStart;

/**
 * The "single left click selects" check boxes of all document windows. They show one setting: a
 * box that changes stores it, and refresh puts the stored value into every registered box.
 */
public final class LeftClickSelectBoxes
{
    private static final List<WeakReference<JCheckBox>> BOXES = new ArrayList<>();

    private LeftClickSelectBoxes()
    {
    }

    public static synchronized void register(JCheckBox box)
    {
        BOXES.add(new WeakReference<>(box));
    }

    /** Stores the box's state and shows it in every other registered box. */
    public static synchronized void refresh(JCheckBox source)
    {
        boolean selected = source.isSelected();
        AppStart.getInstance().getConfig().getSessionSettings().setLeftClickSelection(selected);
        for (Iterator<WeakReference<JCheckBox>> it = BOXES.iterator(); it.hasNext();) {
            JCheckBox box = it.next().get();
            if (box == null) {
                it.remove();
            } else if (box != source && box.isSelected() != selected) {
                box.setSelected(selected);
            }
        }
    }
}
