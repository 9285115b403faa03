/*
 * Shows a modal Swing dialog that asks for a password and keeps the answer for the caller. Every
 * constructor stores the title and then calls initComponents. initComponents builds the field and
 * the OK/Cancel bar, wires the listeners, then packs, centers and shows the dialog. Because the
 * dialog is modal, setVisible(true) blocks inside the constructor until a handler calls dispose.
 * OK, Enter in the field and closing the window all store the typed text; Cancel stores null.
 * Callers read the result with getText once the constructor returns.
 */
package belvonex.com.lib;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
* Dialog box to ask for passwords.  This mechanism does NOT protect the data
* in memory.
*
*/

public class PasswordDialog extends JDialog
{
/**
 * Button labels come from the bundle keys okButton and cancelButton. These field initializers run
 * before any constructor body, so a missing bundle or key makes construction fail.
 */
private ResourceBundle     resources       = ResourceBundle.getBundle(
		"belvonex.com.lib.JBotherBundle", Locale.getDefault());

private JPanel             main;

private JButton            okButton        = new JButton(resources.getString("okButton"));

private JButton            cancelButton    = new JButton(resources.getString("cancelButton"));

/**
 * Remains null until a handler runs; Cancel sets it back to null explicitly.
 */
private XString            text            = null;

private JPasswordField     field           = new JPasswordField();
private XString            title;


//-----------------------------------------------------------------------------
// Create a modal dialog with the given title.
// The user enters a password.
// Ok button confirms the password and sends it back.
// Cancel button sends back a null.

public
<Type> PasswordDialog(Type pTitle)
{

 // Modality must be set before initComponents, because that method ends with setVisible(true),
 // which blocks only for modal dialogs. This constructor has no owner and no window title; the
 // title appears only in the border.
 setModal(true);
 title=XString.toXString(pTitle);
 initComponents();
}
	
//-----------------------------------------------------------------------------
// Put components on dialog, add listeners, size and show the box

private void initComponents()
{
    // Assumes the content pane is a JPanel so it can take a titled border.
    main=(JPanel)getContentPane();
	 main.setBorder(javax.swing.BorderFactory.createTitledBorder(title.string()));

    field.setColumns(25);

	 java.awt.GridBagLayout gridBagLayout =  new java.awt.GridBagLayout();
	 java.awt.GridBagConstraints gridBagConstraints=new java.awt.GridBagConstraints();

	 main.setLayout(gridBagLayout);

	 // One constraints object serves both rows; only gridy changes later. The field panel sits in
	 // row 0 and the button bar in row 1, both stretched horizontally.
	 gridBagConstraints.fill=java.awt.GridBagConstraints.HORIZONTAL;
	 gridBagConstraints.gridx=0; gridBagConstraints.gridy=0;
	 gridBagConstraints.weighty=0.0;

	 javax.swing.JPanel panel=new javax.swing.JPanel();
	                           panel.add(field);
	 gridBagLayout.setConstraints(panel,gridBagConstraints);
					main      .add(panel);
	                           panel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,2,0,2));



	 // Gives the field the same font as the buttons.
	 field.setFont(okButton.getFont());


	 JPanel buttonBar = new JPanel();
	 buttonBar.setLayout(new BoxLayout(buttonBar, BoxLayout.X_AXIS));
	 // Glue on both sides keeps the two buttons centered in the bar.
	 buttonBar.add(Box.createHorizontalGlue());
	 buttonBar.add(okButton);
	 buttonBar.add(cancelButton);
	 buttonBar.add(Box.createHorizontalGlue());
	 buttonBar.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

	 gridBagConstraints.gridy++;
	 gridBagLayout.setConstraints(buttonBar,gridBagConstraints);
	 main.add(buttonBar);

	 addListeners();

	 // pack must run before setLocationRelativeTo(null), so that centering uses the final dialog
	 // size.
	 pack();
	 setLocationRelativeTo(null);

	 addWindowListener(new WindowAdapter()
							 {
							  // Closing the window is handled as OK, not Cancel, so whatever was
							  // typed is returned.
							  public void windowClosing(WindowEvent e) { okHandler(); }
							 }
	                  );

	 setResizable(false);
	 // Returns only after a handler disposes the dialog, by which time text has been set.
	 setVisible(true);
	 // This is a modal dialog and will block until dialog.dispose() is called.
 }  // end of init



/**
* Dialog box to ask for passwords, owned by a frame.
*/


public PasswordDialog(JFrame jframe, XString title)
{
   // Owner-based constructors pass the title both to the window title bar and to the field used
   // for the border; true makes the dialog modal.
   super(jframe, title.string(), true);
	this.title = title;
	initComponents();
}


/**
* Dialog box to ask for passwords, owned by another dialog.
*/

public PasswordDialog(JDialog jdialog, XString title)
{
   super(jdialog, title.string(), true);
	this.title = title;
	initComponents();
}


//-----------------------------------------------------------------------------
// Dialog listeners
private void addListeners()
{
    PEDialogListener         okListener = new PEDialogListener();
    PEDialogCancelListener   cancelListener = new PEDialogCancelListener();
    okButton    .addActionListener(okListener);
    cancelButton.addActionListener(cancelListener);
    // Pressing Enter in the field fires the same listener as the OK button.
    field       .addActionListener(okListener);
}
	
//-----------------------------------------------------------------------------
// Listener inner class for the ok button or hitting enter in the editing component
class PEDialogListener implements ActionListener 
{
    public void actionPerformed(ActionEvent e) { okHandler(); }
}
	
//-----------------------------------------------------------------------------
// Cancel listener inner class for cancel button
class PEDialogCancelListener implements ActionListener
{
	public void actionPerformed(ActionEvent e) { cancelHandler(); }	
}

//-----------------------------------------------------------------------------
// Handlers
private void okHandler()
{
 // getPassword yields a char array, which is wrapped in an XString for getText.
 text = new XString(field.getPassword());
 dispose();
}

private void cancelHandler()
{
 text = null;
 dispose();
}



public  XString getText() {return text;}

public static void main(String[] pArgs) throws java.lang.Exception
{
   PasswordDialog lPasswordDialog = new PasswordDialog("What's The Password, Chief?");
   // getText works here because the constructor blocked until the dialog closed; it prints null
   // when Cancel was pressed.
   System.out.println("Your Password is: " + lPasswordDialog.getText());

   lPasswordDialog = new PasswordDialog("To Verify, Reenter The Password");
   System.out.println("Your Password is: " + lPasswordDialog.getText());
}
}
