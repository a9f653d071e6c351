/*
 * Shows a modal dialog that pairs the user who picked an alert with the user it is assigned to,
 * and hands the choice back as one string. The constructor builds the widgets in the fixed order
 * initVariables, setUpProperties, setUpGUI, then fills both fields. OK and Enter store the result,
 * while Cancel, Escape and closing the window store an empty string. Callers read getAssignedUser
 * once the modal dialog has been hidden.
 */
package com.adventnet.nms.alertui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class AlertAssignDialog extends JDialog{
	
	private JPanel Top=null;
	private JPanel JPanel1=null;
	private JLabel pickLabel=null;
	private JTextField pickField=null;
	private JLabel assignLabel=null;
	private JTextField assignField=null;
	private JPanel JPanel2=null;
	private JButton okButton=null;
	private JButton JButton2=null;
	/**
	 * One shared constraints object, reset by setConstraints before each add; GridBagLayout copies
	 * the constraints when a component is added, so reusing it does not disturb cells already
	 * placed.
	 */
	private GridBagConstraints  cons=new GridBagConstraints();
	private Insets inset;
	/**
	 * Holds the dialog's answer: the picked-by name alone, "picked/assigned" joined by a slash, or
	 * an empty string after a cancel or window close.
	 */
	private String pickString=null;
	
	public AlertAssignDialog(Frame f,String pickedBy,String assignedBy){

		super(f);
		// Modal, so a caller's setVisible(true) blocks until one of the actions below hides the
		// dialog.
		super.setModal(true);
		setTitle(NmsClientUtil.GetString("AlertAssignDialog"));
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setSize(400,170);
		// Closing from the title bar counts as a cancel.
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				pickString="";
				setVisible(false);
			}
		});
		Container contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout());
		// Order matters: setUpProperties and setUpGUI dereference the widgets that initVariables
		// creates; any exception here is only printed by showStatus.
		try{
			initVariables();
			setUpProperties();
			setUpGUI(contentPane);
			}
		catch(Exception e){
			showStatus(NmsClientUtil.GetString("Error in init method"),e);
			}
		// The user name is checked only after the GUI is built; a null or blank pickedBy throws
		// instead of producing a usable dialog.
		if((pickedBy==null)||(pickedBy.trim().equals(""))){
			throw new NullPointerException(" AlertAssigndialog needs UserName as"+
					" a parameter");
			}
			// Example: pickedBy "admin" with assignedBy null gives pickString "admin" and both
			// fields show "admin"; with assignedBy "ops", pickString becomes "admin/ops" and the
			// assign field shows "ops".
			if((assignedBy==null)||(assignedBy.trim().equals(""))){
				pickString=pickedBy;
				assignField.setText(pickedBy);
				}
				else{
					pickString=pickedBy+"/"+assignedBy;	
					assignField.setText(assignedBy);
					}
			pickField.setText(pickedBy);	
		}
	public String getAssignedUser(){
		return pickString;
	}
	
	private void okButtonAction(){
		 // Compares the trimmed assign text with the current result: with pickString "admin" and
		 // the field left as "admin" nothing changes, but typing "ops" yields "admin/ops". When
		 // pickString already holds "admin/ops", the field text "ops" differs from it, so the
		 // result is rebuilt from both fields to the same value.
		 String assignedValue=(assignField.getText()).trim();
		 if(!pickString.equals(assignedValue)){
		 	pickString =((pickField.getText()).trim())+"/"+
								((assignField.getText()).trim());
		 }
		 setVisible(false);
		}
	/**
	 * Shared by the Cancel button, the Escape key and the window close; an empty string tells the
	 * caller nothing was chosen.
	 */
	final void closeButtonAction(){
		pickString="";	
		setVisible(false);
		}
	
	ActionListener okAction=new ActionListener(){
		public void actionPerformed(ActionEvent e){
			okButtonAction();
		}
	};
	ActionListener closeAction=new ActionListener(){
		public void actionPerformed(ActionEvent e){
			closeButtonAction();
		}
	};

	/* sets the properties for the GUI components */
		public void setUpProperties(){
			Top.setBorder(BorderFactory.createEtchedBorder());
		JPanel2.setBorder(BorderFactory.createEtchedBorder());
		try{
			pickLabel.setHorizontalAlignment(SwingConstants.LEFT);
			pickLabel.setFont(NmsClientUtil.getFont());
			pickLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
			pickLabel.setText(NmsClientUtil.GetString("Picked By"));
			}
		catch(Exception e){
			showStatus(NmsClientUtil.GetString("Exception while setting properties"+
					" for bean ")+pickLabel,e);
			}
		 try{
		 pickField.setHorizontalAlignment(SwingConstants.LEFT);
		    pickField.setFont(NmsClientUtil.getFont());
		    // Disabled, so the picked-by name is shown but cannot be changed; only the assign
		    // field takes input.
		    pickField.setEditable(true);
		    pickField.setEnabled(false);
			 }
		catch(Exception e){
			showStatus(NmsClientUtil.GetString("Exception while setting properties"+
					" for bean ")+pickField,e);
			}
		 try{
			assignLabel.setHorizontalAlignment(SwingConstants.LEFT);
			assignLabel.setFont(NmsClientUtil.getFont());
			assignLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
			assignLabel.setText(NmsClientUtil.GetString("Assigned To"));
			 }
		catch(Exception e){
			showStatus(NmsClientUtil.GetString("Exception while setting properties"+
					" for bean ")+assignLabel,e);
			}
	 	   
		 try{
			assignField.setHorizontalAlignment(SwingConstants.LEFT);
		   assignField.setFont(NmsClientUtil.getFont());
			 	}
		catch(Exception e){
			showStatus(NmsClientUtil.GetString("Exception while setting properties"+
					" for bean ")+assignField,e);
			}
		try{
			okButton.setFont(NmsClientUtil.getFont());
			okButton.setHorizontalTextPosition(SwingConstants.RIGHT);
			okButton.setText(NmsClientUtil.GetString("OK"));
			okButton.addActionListener(okAction);
			// Enter anywhere in the dialog window acts as OK, just as Escape acts as Cancel for
			// JButton2 below.
			okButton.registerKeyboardAction(okAction,
		KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),JComponent.WHEN_IN_FOCUSED_WINDOW);
			}
		catch(Exception e){
			showStatus(NmsClientUtil.GetString("Exception while setting properties"+
					" for bean ")+okButton,e);
			}
		try{
			JButton2.setFont(NmsClientUtil.getFont());
			JButton2.setHorizontalTextPosition(SwingConstants.RIGHT);
			JButton2.setText(NmsClientUtil.GetString("Cancel"));
			JButton2.addActionListener(closeAction);
			JButton2.registerKeyboardAction(closeAction,
		KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),JComponent.WHEN_IN_FOCUSED_WINDOW);
			}
		catch(Exception e){
			showStatus(NmsClientUtil.GetString("Exception while setting properties"+
					" for bean ")+JButton2,e);
			}
		}	
			
	/**
	 * Must run first, because every other setup method uses these widgets.
	 */
	public void initVariables(){
			Top=new JPanel();
	JPanel1=new JPanel();
	pickLabel=new JLabel();
	pickField=new JTextField();
	assignLabel=new JLabel();
	assignField=new JTextField();
	JPanel2=new JPanel();
	okButton=new JButton();
	JButton2=new JButton();
	}
		public void setUpGUI(Container contentPane){
				contentPane.add(Top,BorderLayout.CENTER);
		Top.setLayout(new BorderLayout(5,5));
		Top.add(JPanel1,BorderLayout.NORTH);
		JPanel1.setLayout(new GridBagLayout());
		// Labels sit in column 0 and fields in column 1; the first row gets a larger bottom inset
		// and the second a larger top inset, leaving 20 pixels between the rows.
		inset=new Insets(5,5,10,5);
		setConstraints(0,0,1,1,.5,.5,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		JPanel1.add(pickLabel,cons);
		inset=new Insets(5,5,10,5);
		setConstraints(1,0,1,1,.5,.5,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		JPanel1.add(pickField,cons);
		inset=new Insets(10,5,5,5);
		setConstraints(0,1,1,1,.5,.5,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		JPanel1.add(assignLabel,cons);
		inset=new Insets(10,5,5,5);
		setConstraints(1,1,1,1,.5,.5,GridBagConstraints.CENTER,GridBagConstraints.BOTH,inset,0,0);
		JPanel1.add(assignField,cons);
		Top.add(JPanel2,BorderLayout.SOUTH);
		JPanel2.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
		JPanel2.add(okButton);
		JPanel2.add(JButton2);
		}
	public void showStatus(String status){
		System.out.println("Internal Error :"+status);
	}	
	public void showStatus(String status,Exception e){
		System.out.println("Internal Error :"+status);
		e.printStackTrace();
	}	
	
	/**
	 * Overwrites every field of cons, so no setting from a previous call leaks into the next
	 * component.
	 */
	public void setConstraints(int gx,int gy,int gw,int gh,double wx,double wy,
		int a,int f,Insets ins,int ix,int iy){
			cons.gridx=gx;
		cons.gridy=gy;
		cons.gridwidth=gw;
		cons.gridheight=gh;
		cons.weightx=wx;
		cons.weighty=wy;
		cons.anchor=a;
		cons.fill=f;
		cons.insets=ins;
		cons.ipadx=ix;
		cons.ipady=iy;
	}			
			
}
