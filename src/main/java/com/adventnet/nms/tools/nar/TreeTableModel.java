/*
 * Table model built from column names and a row count, with every cell read-only.
 */
package com.adventnet.nms.tools.nar;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class TreeTableModel extends DefaultTableModel {
	TreeTableModel(Vector v, int t) {
		super(v, t);
	}

	public boolean isCellEditable(int x, int y) {
		return false;
	}
}
