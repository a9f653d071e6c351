// Stand-in for the UI beans' numeric spinner: a panel with a spinner over long values (0 and up).
package com.adventnet.beans.utilbeans;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class NumericSpinControl extends JPanel
{
    private JSpinner spinner = new JSpinner(new SpinnerNumberModel(new Long(0), new Long(0), new Long(Long.MAX_VALUE), new Long(1)));

    public NumericSpinControl()
    {
        super(new BorderLayout());
        add(spinner, BorderLayout.CENTER);
    }

    public long getValue()
    {
        return ((Number)spinner.getValue()).longValue();
    }

    public void setValue(long value)
    {
        spinner.setValue(new Long(value));
    }

    public void setValue(Long value)
    {
        spinner.setValue(value);
    }

    public void setEnabled(boolean flag)
    {
        super.setEnabled(flag);
        spinner.setEnabled(flag);
    }
}
