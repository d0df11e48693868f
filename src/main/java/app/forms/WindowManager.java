package app.forms;

import lookandfeel.MainFrame;

/** The main window as the forms see it; see lookandfeel.MainFrame. */
public class WindowManager extends MainFrame
{
}
