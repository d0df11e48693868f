package app.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import jComponents.EditableComboBox;

/** The filter boxes of the search window: their setters follow their argument; forced and automatic choices. */
class EditableComboBoxSlipsTest
{
    @Test
    void colourFeedbackOffLeavesTheTextWhite() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            EditableComboBox box = new EditableComboBox(false);
            box.setItems(Arrays.asList("2019", "2020"));
            box.setColorFeedback(true);
            box.setColorFeedback(false);
            box.setSelectedItems(Collections.singletonList("2020"));
            assertNotEquals(Color.GREEN, box.getTextField().getBackground());
            box.setColorFeedback(true);
            box.setSelectedItems(Collections.singletonList("2019"));
            assertEquals(Color.GREEN, box.getTextField().getBackground());
        });
    }

    @Test
    void automaticSelectionKeepsTheUsersChoiceAndForcingNullClearsIt() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            EditableComboBox box = new EditableComboBox(false);
            box.setItems(Arrays.asList("2018", "2019", "2020"));
            box.setSelection(Arrays.asList("2019", "2020"));
            assertEquals(Arrays.asList(), box.getUserValues(), "a result's choice is not the user's");
            assertEquals(2, box.getSelectedValues().size());
            box.forceSelection(Collections.singletonList("2018"));
            box.setSelection(null);
            assertEquals(Collections.singletonList("2018"), box.getUserValues());
            box.forceSelection(null);
            assertEquals(Arrays.asList(), box.getSelectedValues());
        });
    }

    @Test
    void popStateBringsBackThePushedChoice() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            EditableComboBox box = new EditableComboBox(false);
            box.setItems(Arrays.asList("a", "b", "c"));
            box.forceSelection(Collections.singletonList("b"));
            box.pushState();
            box.forceSelection(Collections.singletonList("c"));
            box.popState();
            assertEquals(Collections.singletonList("b"), box.getUserValues());
            assertEquals(3, box.getItems().size());
        });
    }

    @Test
    void afterANewLookAndFeelOnePressOnTheTextOpensTheList() throws Exception
    {
        EditableComboBox[] box = new EditableComboBox[1];
        JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            box[0] = new EditableComboBox(false);
            box[0].setItems(Arrays.asList("2019", "2020"));
            frame[0] = new JFrame();
            frame[0].add(box[0]);
            frame[0].pack();
            frame[0].setVisible(true);
        });
        enter.TestApp.waitFor(() -> box[0].isShowing());
        SwingUtilities.invokeAndWait(() -> {
            box[0].updateUI(); // as the settings' new look and feel does
            JFormattedTextField field = box[0].getTextField();
            field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            assertEquals(1, MenuSelectionManager.defaultManager().getSelectedPath().length, "the list is open");
            box[0].hidePopup();
            frame[0].dispose();
        });
    }
}
