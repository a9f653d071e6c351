// Stand-in for the studio's compile dialog: lists project classes that are not compiled yet and
// compiles their sources (src/<class>.java of the current project into classes/) with the JDK
// compiler; Cancel leaves them as they are.
package com.adventnet.studio.tool.forms;

import com.adventnet.builder.projecthandling.CommonProjectInfo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public class CompilerDialog extends JDialog implements ActionListener
{
    private DefaultListModel classes = new DefaultListModel();
    private JButton compile = new JButton("Compile");
    private JButton cancel = new JButton("Cancel");
    private JLabel status = new JLabel("These classes of the project are not compiled:");
    private boolean cancelPressed;

    public CompilerDialog()
    {
        setModal(true);
        setTitle("Compile");
        getContentPane().add(status, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(new JList(classes)), BorderLayout.CENTER);
        JPanel p = new JPanel();
        p.add(compile);
        p.add(cancel);
        getContentPane().add(p, BorderLayout.SOUTH);
        compile.addActionListener(this);
        cancel.addActionListener(this);
        setSize(400, 300);
    }

    /** The class names to compile. */
    public void addMos(ArrayList mos)
    {
        classes.clear();
        for (int i = 0; i < mos.size(); i++)
            classes.addElement(mos.get(i));
    }

    public boolean isCancelPressed()
    {
        return cancelPressed;
    }

    public void actionPerformed(ActionEvent e)
    {
        cancelPressed = e.getSource() == cancel;
        if (!cancelPressed && !compileAll())
            return;
        setVisible(false);
    }

    private boolean compileAll()
    {
        String project = CommonProjectInfo.getCurrentProjectInfo().getProjectAbsPath();
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        File out = new File(project, "classes");
        out.mkdirs();
        String[] args = new String[classes.size() + 4];
        args[0] = "-d";
        args[1] = out.getPath();
        args[2] = "-cp";
        args[3] = System.getProperty("java.class.path") + File.pathSeparator + out.getPath();
        for (int i = 0; i < classes.size(); i++)
            args[i + 4] = new File(project, "src/" + classes.get(i).toString().replace('.', '/') + ".java").getPath();
        if (javac == null || javac.run(null, null, null, args) != 0)
        {
            status.setText("Compiling failed; see the console.");
            return false;
        }
        return true;
    }
}
