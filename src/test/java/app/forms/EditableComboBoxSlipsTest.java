package app.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;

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
}
