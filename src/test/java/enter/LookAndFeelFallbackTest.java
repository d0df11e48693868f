package enter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class LookAndFeelFallbackTest
{
    @Test
    void unknownLookAndFeelFallsBackToKodexWithStandardTemplates() throws Exception
    {
        TestApp.start(TestApp.home("lookAndFeel=no.such.LookAndFeel"), "nomulticheck");

        assertEquals("hu.skawa.hvgorac.kodex.KodexLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
        assertEquals("Templates", lookandfeel.ThemeColors.getResourceRoot());
    }
}
