/*
 * Holds the arguments for a modal option dialog and shows it on demand. show builds a
 * CustomOptionPane from the stored fields, wraps it in a dialog, waits until the user closes it,
 * and returns the pane's value. Each call to show builds a new pane and dialog, so one instance
 * can be shown more than once.
 */
package jComponents;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

class OptionDialog {
    protected Component   parentComponent;
    protected Object      message;
    protected String      title;
    protected int         messageType;
    protected int         optionType;
    protected Icon        icon;
    protected Object[]    options;
    protected Object      initialValue;
    
   
    
    public  OptionDialog(Component parentComponent,Object message,String title,int messageType,int optionType,Icon icon,Object[] options,Object initialValue) {
        this.parentComponent=parentComponent;
        this.message=message;
        this.title=title;
        this.messageType=messageType;
        this.optionType=optionType;
        this.icon=icon;
        this.options=options;
        this.initialValue=initialValue;
    }
    
    public Object show(){
        
        CustomOptionPane optionPane=new CustomOptionPane(message, optionType,messageType,icon,options,initialValue);
        optionPane.setInitialValue(initialValue);
        // A null parent takes its orientation from JOptionPane's shared root frame, but
        // createDialog below still receives the original, possibly null, parentComponent.
        Component parentComp = parentComponent==null?JOptionPane.getRootFrame():parentComponent;
        optionPane.setComponentOrientation(parentComp.getComponentOrientation());

        // The dialog style comes from optionType through resolveType, not from messageType.
        int style=CustomOptionPane.resolveType(optionType);
        JDialog dialog;
        dialog = optionPane.createDialog(parentComponent, title, style);
        
        // The initial value is selected after the dialog is created and before it is made visible,
        // because setVisible does not return until the dialog closes.
        optionPane.selectInitialValue();
        
        dialog.setVisible(true); // blocks until user brings dialog down...
        dialog.dispose();
        
        // The value is read after dispose, so the pane still holds whichever option the user
        // chose.
        return optionPane.getValue();
    }
}
