package app.forms;

/** The main window as the search and result windows see it; see lookandfeel.MainFrame. */
public class ViewController extends WindowManager
{
}
