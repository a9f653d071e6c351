// Stand-in for the UI utilities' numeric field: a text field that takes digits only.
package com.adventnet.utils;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumericTextField extends JTextField
{
    public NumericTextField(int columns)
    {
        super(columns);
        setDocument(new PlainDocument() {
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
            {
                if (str != null && str.matches("[0-9]*"))
                    super.insertString(offs, str, a);
            }
        });
    }
}
