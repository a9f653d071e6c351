package com.adventnet.v3settings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Manager of the SNMP v3 users (USM table) kept in the database table USMUserTable: one row per
 * user name and engine ID, with its security level, authentication and privacy protocols and
 * passwords. Texts come from the bundle &lt;search path&gt;/&lt;bundle name&gt;[_locale].properties.
 */
public class V3Settings extends JPanel implements ActionListener
{
	static final String TABLE = "USMUserTable";
	static final String[] COLUMNS = {"User Name", "Engine ID", "Security Level", "Auth Protocol", "Priv Protocol"};
	/**
	 * SECURITYLEVEL stores an index into this array. Level above 0 needs authentication and level
	 * above 1 needs privacy, and refresh fails on a stored value outside 0 to 2.
	 */
	static final String[] LEVELS = {"noAuthNoPriv", "authNoPriv", "authPriv"};
	/**
	 * Index 0, the empty entry, means no protocol. The dialog rejects it for a level that needs
	 * one.
	 */
	static final String[] AUTH = {"", "MD5", "SHA"};
	static final String[] PRIV = {"", "DES", "AES-128"};

	private Locale locale = Locale.getDefault();
	private String searchPath = "html";
	private String bundleName = "USMTable";
	private ResourceBundle bundle = null;
	private Connection connection = null;
	private DefaultTableModel model = new DefaultTableModel(COLUMNS, 0)
	{
		// Rows change only through the Add, Modify and Delete dialogs.
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};
	private JTable table = new JTable(model);
	private JButton add = new JButton("Add");
	private JButton modify = new JButton("Modify");
	private JButton delete = new JButton("Delete");

	public V3Settings()
	{
		setLayout(new BorderLayout(5, 5));
		// Modify and Delete act on exactly one selected row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
		buttons.add(add);
		buttons.add(modify);
		buttons.add(delete);
		add(buttons, BorderLayout.SOUTH);
		add.addActionListener(this);
		modify.addActionListener(this);
		delete.addActionListener(this);
	}

	public void setLocale(Locale locale)
	{
		super.setLocale(locale);
		this.locale = locale;
	}

	public void setSearchPath(String searchPath)
	{
		this.searchPath = searchPath;
	}

	public void setBundleName(String bundleName)
	{
		this.bundleName = bundleName;
	}

	/**
	 * Loads the bundle (the most specific of name_lang_COUNTRY, name_lang, name that exists) and
	 * sets the texts from it.
	 */
	public void internationalize()
	{
		// With bundle name "USMTable" and locale fr_FR, this tries html/USMTable_fr_FR.properties,
		// then USMTable_fr, then USMTable. An empty country gives "USMTable_en_" first.
		String[] names = {bundleName + "_" + locale.getLanguage() + "_" + locale.getCountry(), bundleName + "_" + locale.getLanguage(), bundleName};
		// Stops at the first file that loads. A file that fails to read is reported and the next
		// name is tried.
		for(int i = 0; i < names.length && bundle == null; i++)
		{
			File f = new File(searchPath, names[i] + ".properties");
			if(f.isFile())
			{
				try
				{
					FileInputStream in = new FileInputStream(f);
					bundle = new PropertyResourceBundle(in);
					in.close();
				}
				catch(Exception e)
				{
					System.err.println("Unable to read " + f + " : " + e.getMessage());
				}
			}
		}
		String[] columns = new String[COLUMNS.length];
		for(int i = 0; i < columns.length; i++)
		{
			// The English texts double as the bundle keys.
			columns[i] = getString(COLUMNS[i]);
		}
		model.setColumnIdentifiers(columns);
		add.setText(getString("Add"));
		modify.setText(getString("Modify"));
		delete.setText(getString("Delete"));
	}

	/**
	 * Never throws. Without a bundle, or on a missing key, the key itself is returned.
	 */
	String getString(String key)
	{
		try
		{
			return bundle == null ? key : bundle.getString(key);
		}
		catch(Exception e)
		{
			return key;
		}
	}

	/**
	 * Connects to the database, creates the USM table when it is missing and lists its users.
	 */
	public void initJdbcParams(String driver, String url, String user, String password) throws Exception
	{
		Class.forName(driver);
		connection = DriverManager.getConnection(url, user, password);
		ResultSet rs = connection.getMetaData().getTables(null, null, null, new String[]{"TABLE"});
		boolean exists = false;
		while(rs.next())
		{
			// Column 3 of DatabaseMetaData.getTables is TABLE_NAME. Case is ignored because
			// databases store unquoted names in upper or lower case. The search covers all
			// schemas.
			exists = exists || rs.getString(3).equalsIgnoreCase(TABLE);
		}
		rs.close();
		if(!exists)
		{
			Statement st = connection.createStatement();
			// The primary key (USERNAME, ENGINEID) is the pair that saveUser replaces and
			// deleteUser removes.
			st.executeUpdate("CREATE TABLE " + TABLE + " (USERNAME VARCHAR(100) NOT NULL, ENGINEID VARCHAR(100) NOT NULL, SECURITYLEVEL INTEGER, AUTHPROTOCOL VARCHAR(20), AUTHPASSWORD VARCHAR(100), PRIVPROTOCOL VARCHAR(20), PRIVPASSWORD VARCHAR(100), PRIMARY KEY (USERNAME, ENGINEID))");
			st.close();
		}
		refresh();
	}

	void refresh() throws Exception
	{
		// Cleared first so a reload does not append duplicate rows.
		model.setRowCount(0);
		Statement st = connection.createStatement();
		ResultSet rs = st.executeQuery("SELECT USERNAME, ENGINEID, SECURITYLEVEL, AUTHPROTOCOL, PRIVPROTOCOL FROM " + TABLE + " ORDER BY USERNAME");
		while(rs.next())
		{
			// A NULL SECURITYLEVEL reads as 0, which is noAuthNoPriv.
			model.addRow(new Object[]{rs.getString(1), rs.getString(2), LEVELS[rs.getInt(3)], rs.getString(4), rs.getString(5)});
		}
		rs.close();
		st.close();
	}

	/**
	 * Adds the user, or replaces the row of the same user name and engine ID.
	 */
	void saveUser(String name, String engineId, int level, String authProtocol, String authPassword, String privProtocol, String privPassword) throws Exception
	{
		// The insert alone would fail on the primary key when the row already exists, so the old
		// row is deleted first.
		deleteUser(name, engineId);
		PreparedStatement ps = connection.prepareStatement("INSERT INTO " + TABLE + " (USERNAME, ENGINEID, SECURITYLEVEL, AUTHPROTOCOL, AUTHPASSWORD, PRIVPROTOCOL, PRIVPASSWORD) VALUES (?, ?, ?, ?, ?, ?, ?)");
		ps.setString(1, name);
		ps.setString(2, engineId);
		ps.setInt(3, level);
		// Unused settings are stored as "". For level 1 (authNoPriv), the auth values are kept and
		// both priv columns become "".
		ps.setString(4, level > 0 ? authProtocol : "");
		ps.setString(5, level > 0 ? authPassword : "");
		ps.setString(6, level > 1 ? privProtocol : "");
		ps.setString(7, level > 1 ? privPassword : "");
		ps.executeUpdate();
		ps.close();
	}

	void deleteUser(String name, String engineId) throws Exception
	{
		PreparedStatement ps = connection.prepareStatement("DELETE FROM " + TABLE + " WHERE USERNAME = ? AND ENGINEID = ?");
		ps.setString(1, name);
		ps.setString(2, engineId);
		ps.executeUpdate();
		ps.close();
	}

	public void actionPerformed(ActionEvent e)
	{
		// Read before branching; Add ignores the selection.
		int row = table.getSelectedRow();
		try
		{
			if(e.getSource() == add)
			{
				editUser(null);
			}
			else if(row == -1)
			{
				JOptionPane.showMessageDialog(this, getString("Select a user"), getString("Information"), JOptionPane.INFORMATION_MESSAGE);
			}
			else if(e.getSource() == modify)
			{
				// The level is passed by its name so that setSelectedItem matches the LEVELS
				// strings.
				editUser(new Object[]{model.getValueAt(row, 0), model.getValueAt(row, 1), model.getValueAt(row, 2), model.getValueAt(row, 3), model.getValueAt(row, 4)});
			}
			else if(JOptionPane.showConfirmDialog(this, getString("Delete the selected user?"), getString("Confirmation"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				deleteUser(model.getValueAt(row, 0).toString(), model.getValueAt(row, 1).toString());
			}
			// Runs after every branch, including a declined delete.
			refresh();
		}
		catch(Exception ex)
		{
			JOptionPane.showMessageDialog(this, ex.getMessage(), getString("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void editUser(Object[] current) throws Exception
	{
		JTextField name = new JTextField(current == null ? "" : current[0].toString());
		JTextField engineId = new JTextField(current == null ? "" : current[1].toString());
		JComboBox level = new JComboBox(LEVELS);
		JComboBox auth = new JComboBox(AUTH);
		// Passwords are not read back (refresh never selects them), so modifying a user with level
		// above 0 means entering them again.
		JPasswordField authPassword = new JPasswordField();
		JComboBox priv = new JComboBox(PRIV);
		JPasswordField privPassword = new JPasswordField();
		if(current != null)
		{
			// The name and engine ID form the primary key, so they stay fixed when modifying.
			name.setEditable(false);
			engineId.setEditable(false);
			level.setSelectedItem(current[2]);
			auth.setSelectedItem(current[3]);
			priv.setSelectedItem(current[4]);
		}
		JPanel form = new JPanel(new GridLayout(7, 2, 5, 5));
		Object[] fields = {"User Name", name, "Engine ID", engineId, "Security Level", level, "Auth Protocol", auth, "Auth Password", authPassword, "Priv Protocol", priv, "Priv Password", privPassword};
		for(int i = 0; i < fields.length; i += 2)
		{
			form.add(new JLabel(getString(fields[i].toString())));
			form.add((java.awt.Component)fields[i + 1]);
		}
		// After a validation error the same form is shown again with the entries kept. Cancel
		// returns without saving.
		while(JOptionPane.showConfirmDialog(this, form, getString("SNMP V3 User"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
		{
			int lvl = level.getSelectedIndex();
			String authPw = new String(authPassword.getPassword());
			String privPw = new String(privPassword.getPassword());
			if(name.getText().trim().length() == 0 || (lvl > 0 && (auth.getSelectedIndex() == 0 || authPw.length() < 8)) || (lvl > 1 && (priv.getSelectedIndex() == 0 || privPw.length() < 8)))
			{
				JOptionPane.showMessageDialog(this, getString("Enter the user name; the protocols and passwords (at least 8 characters) that the security level needs"), getString("Error"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			// Only the name must be non-empty; the engine ID may be empty after trimming.
			saveUser(name.getText().trim(), engineId.getText().trim(), lvl, auth.getSelectedItem().toString(), authPw, priv.getSelectedItem().toString(), privPw);
			return;
		}
	}
}
