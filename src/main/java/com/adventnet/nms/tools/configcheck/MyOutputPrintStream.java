package com.adventnet.nms.tools.configcheck;

import java.io.PrintStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/*
*This is the Class to direct the console output to a JTextArea
*/

class MyOutputPrintStream extends PrintStream
{
        /**
         * Every print(String) call appends a newline, unlike PrintStream, and print(Object) does
         * not.
         */
        JTextArea jt1=null;

        MyOutputPrintStream(JTextArea jt1)
        {
            // Methods that are not overridden still write to System.out instead of the text area.
            super(System.out,true);
            this.jt1=jt1;
        }

        void appendText(final String s)
        {
            // The checker's worker thread prints here; the text area is changed on the event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    jt1.append(s);
                    // Moving the caret to the end keeps the newest output in view.
                    jt1.setCaretPosition((jt1.getText()).length());
                }
            });
        }

        public void print(Object o)
        {
            appendText(String.valueOf(o));
        }

        public void println(char[] o)
        {
            appendText(String.valueOf(o));
        }

        public void println(String s)
        {
            appendText(s+"\n");
        }

        public void print(String s)
        {
            appendText(s+"\n");
        }

}
