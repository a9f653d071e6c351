// Stand-in for the builder tool's name field: a text field that takes only the characters of a
// Java identifier (letters, digits, '_' and '$').
package com.adventnet.builder.utils;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ScreenNameTextField extends JTextField
{
    public ScreenNameTextField()
    {
        setDocument(new PlainDocument() {
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
            {
                for (int i = 0; str != null && i < str.length(); i++)
                    if (!Character.isJavaIdentifierPart(str.charAt(i)))
                        return;
                super.insertString(offs, str, a);
            }
        });
    }
}
