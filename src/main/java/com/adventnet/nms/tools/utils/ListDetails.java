package com.adventnet.nms.tools.utils;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * The list icons of a device type, one per status (Clear, Warn, Minor, Major, Critical, Unknown):
 * the table's column 1 holds the image of each status, taken from conf/listIcon.data (the
 * STATUS_IMG attributes) and changed by double-clicking a row. With "Transparent" ticked only the
 * first row's image is used, as the default transparent image.
 */
public class ListDetails extends JPanel
{
	static final String[] STATUS = {"Clear", "Warn", "Minor", "Major", "Critical", "Unknown"};
	private Applet applet = null;
	private String deviceName = null;
	private JCheckBox transparent = new JCheckBox("Transparent");
	private DefaultTableModel model = new DefaultTableModel(new Object[]{"Status", "Image"}, 0)
	{
		public boolean isCellEditable(int row, int column)
		{
			// Cells are read-only, so the images change only through the double-click chooser
			// below.
			return false;
		}
	};
	private JTable table = new JTable(model);

	public ListDetails(Applet applet)
	{
		this.applet = applet;
		setLayout(new BorderLayout(5, 5));
		setBorder(new TitledBorder("List Icons"));
		add(transparent, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int row = table.getSelectedRow();
				if(e.getClickCount() == 2 && row != -1)
				{
					JFileChooser chooser = new JFileChooser(MapDetails.imagesDir());
					chooser.setFileFilter(new ToolsFileFilter(new String[]{"png", "gif", "jpg"}, "Images"));
					if(chooser.showOpenDialog(ListDetails.this) == JFileChooser.APPROVE_OPTION)
					{
						// Column 1 holds the chosen absolute path as a string.
						model.setValueAt(chooser.getSelectedFile().getAbsolutePath(), row, 1);
					}
				}
			}
		});
	}

	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}

	/**
	 * Fills the table: the image of row i is images[i] when given, else the device type's current
	 * one (or the default transparent image for the first row in transparent mode).
	 */
	public void setImage(String[] images)
	{
		model.setRowCount(0);
		for(int i = 0; i < STATUS.length; i++)
		{
			// A null or short images array leaves the remaining rows to the conf lookups below.
			String image = images != null && i < images.length ? images[i] : null;
			// In transparent mode the first row skips CLEAR_IMG and goes straight to the default
			// transparent image.
			if(image == null && !(i == 0 && transparent.isSelected()))
			{
				image = MapDetails.readAttribute("listIcon.data", deviceName, STATUS[i].toUpperCase() + "_IMG");
			}
			// The first row also falls back to the transparent image when CLEAR_IMG is missing.
			if(image == null && i == 0)
			{
				image = MapDetails.readAttribute("listIcon.data", deviceName, "DEFAULT_TRANSPARENT_IMG");
			}
			// With no device name set, every lookup returns null and every image is "".
			model.addRow(new Object[]{STATUS[i], image == null ? "" : image});
		}
	}

	public void setCheckBox(boolean selected)
	{
		transparent.setSelected(selected);
	}

	public JTable getListTable()
	{
		return table;
	}

	public boolean isTransparent()
	{
		return transparent.isSelected();
	}
}
