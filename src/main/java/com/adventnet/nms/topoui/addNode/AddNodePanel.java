/*
 * Builds an add-node dialog that submits a new managed node over SNMP, TL1 or CORBA, with one tab
 * for each protocol named in the applet's PROTOCOL parameter. init(JApplet) must run first: it
 * schedules initialize on the Swing event thread, which reads the status colours, builds every
 * component, restores the last submitted values from the static rememberProps and then adds the
 * chosen tabs. On Add, the selected tab is validated and its fields are copied into the field p
 * and into rememberProps. SNMP requests are serialized and sent through GenericSession, with the
 * reply arriving in callBack. TL1 and CORBA requests go to their client socket singletons.
 */
package com.adventnet.nms.topoui.addNode;

import com.adventnet.nms.common.tl1.TL1ClientSocketConn;
import com.adventnet.nms.startclient.NmsFrame;
import com.adventnet.nms.startclient.corba.CORBAClientSocketConn;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.GenericSession;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.ResultEventListener;
import com.adventnet.nms.util.ResultEventObject;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Serves as its own ActionListener for the Add and Clear buttons, its own ResultEventListener for
 * SNMP replies through callBack, its own WindowListener for closing and its own Runnable for
 * background TL1 adds. FormListener handles the remaining buttons and change events. Nothing is
 * built in the constructor; the components exist only after init has run initialize.
 */
public class AddNodePanel extends JFrame implements NmsFrame, ResultEventListener, WindowListener, ActionListener, Runnable{

    /**
     * Creates no components; init builds the frame later. The static open flag means only the
     * first instance made while open is false registers with GenericSession. Any other instance
     * created before the flag is cleared stays unregistered. closeBtnActionPerformed and
     * windowClosing clear the flag and deregister.
     */
    public AddNodePanel(){    
        if(!open){
            open = true;// Registers with the session only once while a panel is open
            GenericSession.getInstance().register(this);
        }
    }

    /**
     * Creates the components of all three protocol tabs, whatever PROTOCOL lists, along with the
     * shared bottom area (status line, Add/Clear/Close buttons, background checkbox) and the top
     * image band. setTheUI later decides which tab panels enter tabPane. Components that other
     * methods read are fields. The jPanel and jLabel holders are referenced only inside this
     * method.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        tl1Panel = new JPanel();
        jPanel33 = new JPanel();
        tl1Host = new JLabel();
        tl1HostPanel = new JPanel();
        tl1HostTxt = new JTextField();
        jLabel27 = new JLabel();
        jPanel36 = new JPanel();
        jPanel37 = new JPanel();
        tl1mask1 = new JTextField();
        jLabel28 = new JLabel();
        tl1mask2 = new JTextField();
        jLabel29 = new JLabel();
        tl1mask3 = new JTextField();
        jLabel30 = new JLabel();
        tl1mask4 = new JTextField();
        discUnreachableLbl = new JLabel();
        discUnreachableCbox = new JCheckBox();
        discParentNet = new JLabel();
        discParentnetCbox = new JCheckBox();
        tl1overrideLbl = new JLabel();
        tl1overrideCbox = new JCheckBox();
        tl1updateLbl = new JLabel();
        tl1UpdateCbox = new JCheckBox();
        jPanel34 = new JPanel();
        tl1DevGrp = new JLabel();
        jPanel2 = new JPanel();
        tl1GroupCombo = new JComboBox();
        corbaPanel = new JPanel();
        corbaPage1 = new JPanel();
        jPanel27 = new JPanel();
        corbaPropPanel = new JPanel();
        jLabel13 = new JLabel();
        jPanel15 = new JPanel();
        orbHost = new JTextField();
        jLabel14 = new JLabel();
        jPanel18 = new JPanel();
        orbPort = new JTextField();
        jLabel15 = new JLabel();
        jPanel19 = new JPanel();
        orbNameRef = new JTextField();
        jLabel16 = new JLabel();
        jPanel20 = new JPanel();
        orbInterface = new JTextField();
        jLabel17 = new JLabel();
        jPanel21 = new JPanel();
        orbClass = new JTextField();
        moPropPanel = new JPanel();
        jLabel18 = new JLabel();
        jPanel22 = new JPanel();
        moGrp = new JTextField();
        jLabel19 = new JLabel();
        jPanel23 = new JPanel();
        moType = new JTextField();
        jLabel20 = new JLabel();
        jPanel24 = new JPanel();
        moTester = new JTextField();
        jPanel1 = new JPanel();
        nextBtn = new JButton();
        corbaPage2 = new JPanel();
        jPanel26 = new JPanel();
        statusPollPanel = new JPanel();
        jLabel38 = new JLabel();
        jPanel42 = new JPanel();
        statusPollInterface = new JTextField();
        jLabel39 = new JLabel();
        jPanel43 = new JPanel();
        statusPollNameRef = new JTextField();
        jLabel40 = new JLabel();
        jPanel44 = new JPanel();
        statusPollOperation = new JTextField();
        dataPollPanel = new JPanel();
        jLabel41 = new JLabel();
        jPanel45 = new JPanel();
        dataColInterface = new JTextField();
        jLabel42 = new JLabel();
        jPanel46 = new JPanel();
        dataColNameRef = new JTextField();
        jPanel14 = new JPanel();
        jPanel25 = new JPanel();
        backBtn = new JButton();
        snmpPanel = new JPanel();
        discConfPanel = new JPanel();
        nodeTypeLbl = new JLabel();
        jPanel5 = new JPanel();
        ipv4 = new JRadioButton();
        ipv6 = new JRadioButton();
        nodeNameLbl = new JLabel();
        jPanel7 = new JPanel();
        nodeNameTxt = new JTextField();
        netmaskLbl = new JLabel();
        jPanel8 = new JPanel();
        jPanel6 = new JPanel();
        netmask1 = new JTextField();
        jLabel2 = new JLabel();
        netmask2 = new JTextField();
        jLabel3 = new JLabel();
        netmask3 = new JTextField();
        jLabel7 = new JLabel();
        netmask4 = new JTextField();
        discoverLbl = new JLabel();
        discoverCbox = new JCheckBox();
        parentNetLbl = new JLabel();
        parentNetCbox = new JCheckBox();
        overrideLbl = new JLabel();
        overrideCbox = new JCheckBox();
        updateLbl = new JLabel();
        updateCbox = new JCheckBox();
        snmpConfPanel = new JPanel();
        communityLbl = new JLabel();
        jPanel9 = new JPanel();
        jPanel11 = new JPanel();
        communityTxt = new JTextField();
        portLbl = new JLabel();
        jPanel10 = new JPanel();
        portTxt = new JTextField();
        v3Lbl = new JLabel();
        v3Cbox = new JCheckBox();
        usernameLbl = new JLabel();
        jPanel12 = new JPanel();
        jPanel16 = new JPanel();
        usernameTxt = new JTextField();
        contextnameLbl = new JLabel();
        jPanel13 = new JPanel();
        jPanel17 = new JPanel();
        contextnameTxt = new JTextField();
        tabPane = new JTabbedPane();
        bottomPanel = new JPanel();
        statusPanel = new JPanel();
        status = new JLabel();
        jPanel4 = new JPanel();
        addNodeBtn = new JButton();
        clearBtn = new JButton();
        closeBtn = new JButton();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        processInBgCbox = new JCheckBox();
        topPanel = new JPanel();
        jLabel4 = new JLabel();
       
    	// A single FormListener serves nextBtn, backBtn, closeBtn, v3Cbox and tabPane, telling
    	// them apart by event source. addNodeBtn and clearBtn are wired to this frame's own
    	// actionPerformed instead.
    	FormListener listener = new FormListener();
        
        //tl1 panel

        tl1Panel.setLayout(new BorderLayout());
        // actionPerformed compares the selected tab's component name with this string to decide
        // which fields to validate, submit or clear. Renaming it without changing those
        // comparisons makes the TL1 tab ignore Add and Clear.
        tl1Panel.setName("tl1Panel");
        // Holds six label/editor pairs, each a row: host name, netmask, add even if unreachable,
        // discover parent network, override seed configuration and update seed file. The label
        // sits in the left cell and its editor in the right.
        jPanel33.setLayout(new GridLayout(6, 2, 12, 0));

        jPanel33.setBorder(new TitledBorder(NmsClientUtil.GetString("javaclient.topo.addnode.panel.discconf")));
        tl1Host.setText(NmsClientUtil.GetString("javaclient.topo.addnode.hostname"));
        tl1Host.setAlignmentX(3.0F);
        tl1Host.setName("nodeLbl");
        jPanel33.add(tl1Host);

        tl1HostPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 12));
        tl1HostPanel.setName("tl1HostTxt");
        tl1HostTxt.setHorizontalAlignment(JTextField.LEFT);
        tl1HostTxt.setAlignmentY(10.0F);
        tl1HostTxt.setBorder(new BevelBorder(BevelBorder.LOWERED));
        tl1HostTxt.setMaximumSize(new Dimension(200, 21));
        tl1HostTxt.setMinimumSize(new Dimension(60, 21));
        tl1HostTxt.setName("tl1HostTxt");
        tl1HostTxt.setPreferredSize(new Dimension(150, 21));
        tl1HostPanel.add(tl1HostTxt);
        tl1HostTxt.getAccessibleContext().setAccessibleName("tl1HostTxt");

        jPanel33.add(tl1HostPanel);
        jLabel27.setText(NmsClientUtil.GetString("javaclient.topo.addnode.netmask"));
        jLabel27.setAlignmentX(3.0F);
        jPanel33.add(jLabel27);

        jPanel36.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 12));
        jPanel37.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 0));

        jPanel37.setBorder(new EtchedBorder());
        jPanel37.setMaximumSize(new Dimension(170, 33));
        jPanel37.setMinimumSize(new Dimension(150, 30));
        jPanel37.setPreferredSize(new Dimension(150, 30));
        tl1mask1.setText("255");
        tl1mask1.setBorder(new BevelBorder(BevelBorder.LOWERED));
        tl1mask1.setMaximumSize(new Dimension(30, 20));
        tl1mask1.setMinimumSize(new Dimension(27, 20));
        tl1mask1.setName("tl1mask1");
        tl1mask1.setPreferredSize(new Dimension(30, 20));
        tl1mask1.addKeyListener(new KeyAdapter());
        jPanel37.add(tl1mask1);

        jLabel28.setFont(NmsClientUtil.getFont("DIALOG"));
        jLabel28.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel28.setText(".");
        jLabel28.setHorizontalTextPosition(SwingConstants.CENTER);
        jPanel37.add(jLabel28);

        tl1mask2.setText("255");
        tl1mask2.setBorder(new BevelBorder(BevelBorder.LOWERED));
        tl1mask2.setMaximumSize(new Dimension(30, 21));
        tl1mask2.setMinimumSize(new Dimension(24, 21));
        tl1mask2.setName("tl1mask2");
        tl1mask2.setPreferredSize(new Dimension(30, 21));
        tl1mask2.addKeyListener(new KeyAdapter());
        jPanel37.add(tl1mask2);

        jLabel29.setFont(NmsClientUtil.getFont("DIALOG"));
        jLabel29.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel29.setText(".");
        jLabel29.setHorizontalTextPosition(SwingConstants.CENTER);
        jPanel37.add(jLabel29);

        tl1mask3.setText("255");
        tl1mask3.setBorder(new BevelBorder(BevelBorder.LOWERED));
        tl1mask3.setMaximumSize(new Dimension(30, 21));
        tl1mask3.setMinimumSize(new Dimension(27, 21));
        tl1mask3.setName("tl1mask3");
        tl1mask3.setPreferredSize(new Dimension(30, 21));
        tl1mask3.addKeyListener(new KeyAdapter());
        jPanel37.add(tl1mask3);

        jLabel30.setFont(NmsClientUtil.getFont("DIALOG"));
        jLabel30.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel30.setText(".");
        jLabel30.setHorizontalTextPosition(SwingConstants.CENTER);
        jPanel37.add(jLabel30);

        tl1mask4.setText("0");
        tl1mask4.setBorder(new BevelBorder(BevelBorder.LOWERED));
        tl1mask4.setMaximumSize(new Dimension(30, 21));
        tl1mask4.setMinimumSize(new Dimension(27, 21));
        tl1mask4.setName("tl1mask4");
        tl1mask4.setPreferredSize(new Dimension(30, 21));
        tl1mask4.addKeyListener(new KeyAdapter());
        jPanel37.add(tl1mask4);

        jPanel36.add(jPanel37);

        jPanel33.add(jPanel36);

        discUnreachableLbl.setText(NmsClientUtil.GetString("javaclient.topo.addnode.disc.notreachable"));
        jPanel33.add(discUnreachableLbl);

        discUnreachableCbox.setBorder(new BevelBorder(BevelBorder.LOWERED));
        discUnreachableCbox.setName("discUnreachableCbox");
        jPanel33.add(discUnreachableCbox);

        discParentNet.setText(NmsClientUtil.GetString("javaclient.topo.addnode.disc.parentnet"));
        jPanel33.add(discParentNet);

        discParentnetCbox.setName("discParentnetCbox");
        jPanel33.add(discParentnetCbox);

        tl1overrideLbl.setText(NmsClientUtil.GetString("javaclient.topo.addnode.override.configuration"));
        jPanel33.add(tl1overrideLbl);

        tl1overrideCbox.setName("tl1overrideCbox");
        jPanel33.add(tl1overrideCbox);

        tl1updateLbl.setText(NmsClientUtil.GetString("javaclient.topo.addnode.update.seedfile"));
        jPanel33.add(tl1updateLbl);

        tl1UpdateCbox.setName("tl1UpdateCbox");
        jPanel33.add(tl1UpdateCbox);

        tl1Panel.add(jPanel33, BorderLayout.CENTER);

        // Bottom band of the TL1 tab, holding the device group combo. setTheUI fills the combo
        // from TL1ClientSocketConn's group names, and actionPerformed sends the selected entry as
        // deviceGroupName.
        jPanel34.setLayout(new GridLayout(1, 2));

        jPanel34.setBorder(new TitledBorder(NmsClientUtil.GetString("javaclient.topo.addnode.panel.tl1panel")));
        tl1DevGrp.setText(NmsClientUtil.GetString("javaclient.topo.addnode.tl1grpname"));
        tl1DevGrp.setAlignmentX(3.0F);
        tl1DevGrp.setName("nodeLbl");
        tl1DevGrp.setPreferredSize(new Dimension(125, 15));
        jPanel34.add(tl1DevGrp);

        tl1GroupCombo.setMaximumSize(new Dimension(150, 21));
        tl1GroupCombo.setName("");
        tl1GroupCombo.setPreferredSize(new Dimension(150, 21));
        jPanel2.add(tl1GroupCombo);
        jPanel34.add(jPanel2);
        tl1Panel.add(jPanel34, BorderLayout.SOUTH);

        //corba panel

        corbaPanel.setLayout(new CardLayout());
        // Two cards: corbaPage1 holds ORB and managed-object properties, and corbaPage2 holds
        // status-poll and data-collection settings. The card names added below are the strings
        // that nextBtn, backBtn, Add and Clear pass to CardLayout.show. The component name is what
        // actionPerformed dispatches on.
        corbaPanel.setName("corbaPanel");
        corbaPage1.setLayout(new BorderLayout());
        jPanel27.setLayout(new GridLayout(2, 0, 0, 6));

        // Five rows: ORB host, port, name reference, interface and class. validateCORBAPanel
        // requires each of them, and the port must also parse to 0..65535.
        corbaPropPanel.setLayout(new GridLayout(5, 2, 6, 6));

        corbaPropPanel.setBorder(new TitledBorder(NmsClientUtil.GetString("javaclient.topo.addnode.panel.corbaprop")));
        jLabel13.setText(NmsClientUtil.GetString("javaclient.topo.addnode.orbhost"));
        jLabel13.setAlignmentX(3.0F);
        jLabel13.setName("nodeLbl");
        corbaPropPanel.add(jLabel13);

        jPanel15.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        orbHost.setHorizontalAlignment(JTextField.LEFT);
        orbHost.setAlignmentY(10.0F);
        orbHost.setBorder(new BevelBorder(BevelBorder.LOWERED));
        orbHost.setMaximumSize(new Dimension(200, 21));
        orbHost.setMinimumSize(new Dimension(60, 21));
        orbHost.setName("orbHost");
        orbHost.setPreferredSize(new Dimension(150, 21));
        jPanel15.add(orbHost);
        corbaPropPanel.add(jPanel15);
        jLabel14.setText(NmsClientUtil.GetString("javaclient.topo.addnode.orbport"));
        jLabel14.setAlignmentX(3.0F);
        jLabel14.setName("nodeLbl");
        corbaPropPanel.add(jLabel14);

        jPanel18.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        orbPort.setHorizontalAlignment(JTextField.LEFT);
        orbPort.setAlignmentY(10.0F);
        orbPort.setBorder(new BevelBorder(BevelBorder.LOWERED));
        orbPort.setMaximumSize(new Dimension(200, 21));
        orbPort.setMinimumSize(new Dimension(60, 21));
        orbPort.setName("orbPort");
        orbPort.setPreferredSize(new Dimension(150, 21));
        // The ORB port is the only CORBA field with the digit filter. Its range is still checked
        // in validateCORBAPanel, since a typed value such as 99999 passes the filter.
        orbPort.addKeyListener(new KeyAdapter());
        jPanel18.add(orbPort);
        corbaPropPanel.add(jPanel18);
        jLabel15.setText(NmsClientUtil.GetString("javaclient.topo.addnode.orbnameref"));
        jLabel15.setAlignmentX(3.0F);
        jLabel15.setName("nodeLbl");
        corbaPropPanel.add(jLabel15);

        jPanel19.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        orbNameRef.setHorizontalAlignment(JTextField.LEFT);
        orbNameRef.setAlignmentY(10.0F);
        orbNameRef.setBorder(new BevelBorder(BevelBorder.LOWERED));
        orbNameRef.setMaximumSize(new Dimension(200, 21));
        orbNameRef.setMinimumSize(new Dimension(60, 21));
        orbNameRef.setName("orbNameRef");
        orbNameRef.setPreferredSize(new Dimension(150, 21));
        jPanel19.add(orbNameRef);
        corbaPropPanel.add(jPanel19);
        jLabel16.setText(NmsClientUtil.GetString("javaclient.topo.addnode.ifname"));
        jLabel16.setAlignmentX(3.0F);
        jLabel16.setName("nodeLbl");
        corbaPropPanel.add(jLabel16);

        jPanel20.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        orbInterface.setHorizontalAlignment(JTextField.LEFT);
        orbInterface.setAlignmentY(10.0F);
        orbInterface.setBorder(new BevelBorder(BevelBorder.LOWERED));
        orbInterface.setMaximumSize(new Dimension(200, 21));
        orbInterface.setMinimumSize(new Dimension(60, 21));
        orbInterface.setName("orbInterface");
        orbInterface.setPreferredSize(new Dimension(150, 21));
        jPanel20.add(orbInterface);
        corbaPropPanel.add(jPanel20);
        jLabel17.setText(NmsClientUtil.GetString("javaclient.topo.addnode.orbclass"));
        jLabel17.setAlignmentX(3.0F);
        jLabel17.setName("nodeLbl");
        corbaPropPanel.add(jLabel17);

        jPanel21.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        orbClass.setHorizontalAlignment(JTextField.LEFT);
        orbClass.setAlignmentY(10.0F);
        orbClass.setBorder(new BevelBorder(BevelBorder.LOWERED));
        orbClass.setMaximumSize(new Dimension(200, 21));
        orbClass.setMinimumSize(new Dimension(60, 21));
        orbClass.setName("orbClass");
        orbClass.setPreferredSize(new Dimension(150, 21));
        jPanel21.add(orbClass);
        corbaPropPanel.add(jPanel21);

        jPanel27.add(corbaPropPanel);

        // Group name, type and tester rows. Group and type must be non-empty. The tester field is
        // optional and is sent as uClass.
        moPropPanel.setLayout(new GridLayout(3, 2, 6, 12));

        moPropPanel.setBorder(new TitledBorder(NmsClientUtil.GetString("javaclient.topo.addnode.panel.moprop")));
        jLabel18.setText(NmsClientUtil.GetString("javaclient.topo.addnode.grpname"));
        jLabel18.setVerticalAlignment(SwingConstants.TOP);
        jLabel18.setAlignmentX(0.5F);
        jLabel18.setName("nodeLbl");
        moPropPanel.add(jLabel18);

        jPanel22.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        moGrp.setHorizontalAlignment(JTextField.LEFT);
        moGrp.setAlignmentY(10.0F);
        moGrp.setBorder(new BevelBorder(BevelBorder.LOWERED));
        moGrp.setMaximumSize(new Dimension(200, 21));
        moGrp.setMinimumSize(new Dimension(60, 21));
        moGrp.setName("moGrp");
        moGrp.setPreferredSize(new Dimension(150, 21));
        jPanel22.add(moGrp);
        moPropPanel.add(jPanel22);

        jLabel19.setText(NmsClientUtil.GetString("javaclient.topo.addnode.type"));
        jLabel19.setVerticalAlignment(SwingConstants.TOP);
        jLabel19.setAlignmentX(0.5F);
        jLabel19.setName("nodeLbl");
        moPropPanel.add(jLabel19);

        jPanel23.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        moType.setHorizontalAlignment(JTextField.LEFT);
        moType.setAlignmentY(10.0F);
        moType.setBorder(new BevelBorder(BevelBorder.LOWERED));
        moType.setMaximumSize(new Dimension(200, 21));
        moType.setMinimumSize(new Dimension(60, 21));
        moType.setName("moType");
        moType.setPreferredSize(new Dimension(150, 21));
        jPanel23.add(moType);
        moPropPanel.add(jPanel23);

        jLabel20.setText(NmsClientUtil.GetString("javaclient.topo.addnode.tester"));
        jLabel20.setVerticalAlignment(SwingConstants.TOP);
        jLabel20.setAlignmentX(0.5F);
        jLabel20.setName("nodeLbl");
        moPropPanel.add(jLabel20);

        jPanel24.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        moTester.setHorizontalAlignment(JTextField.LEFT);
        moTester.setAlignmentY(10.0F);
        moTester.setBorder(new BevelBorder(BevelBorder.LOWERED));
        moTester.setMaximumSize(new Dimension(200, 21));
        moTester.setMinimumSize(new Dimension(60, 21));
        moTester.setName("moTester");
        moTester.setPreferredSize(new Dimension(150, 21));
        jPanel24.add(moTester);
        moPropPanel.add(jPanel24);

        jPanel27.add(moPropPanel);
        corbaPage1.add(jPanel27, BorderLayout.CENTER);

        // Next shows corbaPage2. Both pages share one tab, so Add submits the fields of both pages
        // whichever page is showing.
        jPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPanel1.setPreferredSize(new Dimension(70, 35));
        nextBtn.setText(NmsClientUtil.GetString("javaclient.topo.addnode.next"));
        nextBtn.addActionListener(listener);
        jPanel1.add(nextBtn);

        corbaPage1.add(jPanel1, BorderLayout.SOUTH);
        corbaPanel.add(corbaPage1, "corbaPage1");

		corbaPage2.setLayout(new BorderLayout());
		
		jPanel26.setLayout(new GridLayout(3, 0));

        // Status-poll settings: interface, name reference and operation. actionPerformed bundles
        // the three into one Hashtable inside a Vector under STATUSPOLL_COMMAND. None of them is
        // validated.
        statusPollPanel.setLayout(new GridLayout(3, 2, 0, 3));

        statusPollPanel.setBorder(new TitledBorder(NmsClientUtil.GetString("javaclient.topo.addnode.panel.statuspollpanel")));
        jLabel38.setText(NmsClientUtil.GetString("javaclient.topo.addnode.orbif"));
        jLabel38.setAlignmentX(3.0F);
        jLabel38.setName("nodeLbl");
        statusPollPanel.add(jLabel38);

        jPanel42.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        statusPollInterface.setHorizontalAlignment(JTextField.LEFT);
        statusPollInterface.setAlignmentY(10.0F);
        statusPollInterface.setBorder(new BevelBorder(BevelBorder.LOWERED));
        statusPollInterface.setMaximumSize(new Dimension(200, 21));
        statusPollInterface.setMinimumSize(new Dimension(60, 21));
        statusPollInterface.setName("statusPollInterface");
        statusPollInterface.setPreferredSize(new Dimension(150, 21));
        jPanel42.add(statusPollInterface);
        statusPollPanel.add(jPanel42);
        jLabel39.setText(NmsClientUtil.GetString("javaclient.topo.addnode.nameref"));
        jLabel39.setAlignmentX(3.0F);
        jLabel39.setName("nodeLbl");
        statusPollPanel.add(jLabel39);

        jPanel43.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        statusPollNameRef.setHorizontalAlignment(JTextField.LEFT);
        statusPollNameRef.setAlignmentY(10.0F);
        statusPollNameRef.setBorder(new BevelBorder(BevelBorder.LOWERED));
        statusPollNameRef.setMaximumSize(new Dimension(200, 21));
        statusPollNameRef.setMinimumSize(new Dimension(60, 21));
        statusPollNameRef.setName("statusPollNameRef");
        statusPollNameRef.setPreferredSize(new Dimension(150, 21));
        jPanel43.add(statusPollNameRef);
        statusPollPanel.add(jPanel43);
        jLabel40.setText(NmsClientUtil.GetString("javaclient.topo.addnode.orb.opername"));
        jLabel40.setAlignmentX(3.0F);
        jLabel40.setName("nodeLbl");
        statusPollPanel.add(jLabel40);

        jPanel44.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        statusPollOperation.setHorizontalAlignment(JTextField.LEFT);
        statusPollOperation.setAlignmentY(10.0F);
        statusPollOperation.setBorder(new BevelBorder(BevelBorder.LOWERED));
        statusPollOperation.setMaximumSize(new Dimension(200, 21));
        statusPollOperation.setMinimumSize(new Dimension(60, 21));
        statusPollOperation.setName("statusPollOperation");
        statusPollOperation.setPreferredSize(new Dimension(150, 21));
        jPanel44.add(statusPollOperation);
        statusPollPanel.add(jPanel44);

        jPanel26.add(statusPollPanel);
        // Data-collection interface and name reference, sent as one Hashtable inside a Vector
        // under DATAPOLL_OBJECT. These fields are also unvalidated.
        dataPollPanel.setLayout(new GridLayout(2, 2, 0, 3));

        dataPollPanel.setBorder(new TitledBorder(NmsClientUtil.GetString("javaclient.topo.addnode.panel.datcolpanel")));
        jLabel41.setText(NmsClientUtil.GetString("javaclient.topo.addnode.orbif"));
        jLabel41.setVerticalAlignment(SwingConstants.TOP);
        jLabel41.setAlignmentX(3.0F);
        jLabel41.setName("nodeLbl");
        dataPollPanel.add(jLabel41);

        jPanel45.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        dataColInterface.setHorizontalAlignment(JTextField.LEFT);
        dataColInterface.setAlignmentY(10.0F);
        dataColInterface.setBorder(new BevelBorder(BevelBorder.LOWERED));
        dataColInterface.setMaximumSize(new Dimension(500, 21));
        dataColInterface.setMinimumSize(new Dimension(60, 21));
        dataColInterface.setName("dataColInterface");
        dataColInterface.setPreferredSize(new Dimension(150, 21));
        jPanel45.add(dataColInterface);
        dataPollPanel.add(jPanel45);
        jLabel42.setText(NmsClientUtil.GetString("javaclient.topo.addnode.nameref"));
        jLabel42.setVerticalAlignment(SwingConstants.TOP);
        jLabel42.setAlignmentX(3.0F);
        jLabel42.setName("nodeLbl");
        dataPollPanel.add(jLabel42);

        jPanel46.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        dataColNameRef.setHorizontalAlignment(JTextField.LEFT);
        dataColNameRef.setAlignmentY(10.0F);
        dataColNameRef.setBorder(new BevelBorder(BevelBorder.LOWERED));
        dataColNameRef.setMaximumSize(new Dimension(500, 21));
        dataColNameRef.setMinimumSize(new Dimension(60, 21));
        dataColNameRef.setName("dataColNameRef");
        dataColNameRef.setPreferredSize(new Dimension(150, 21));
        jPanel46.add(dataColNameRef);
        dataPollPanel.add(jPanel46);
        jPanel26.add(dataPollPanel);

        corbaPage2.add(jPanel26, BorderLayout.CENTER);

        jPanel14.setLayout(new BorderLayout());

        jPanel25.setLayout(new FlowLayout(FlowLayout.RIGHT));
        backBtn.setText(NmsClientUtil.GetString("javaclient.topo.addnode.back"));
        backBtn.setName("backBtn");
        backBtn.addActionListener(listener);
        jPanel25.add(backBtn);
        jPanel14.add(jPanel25, BorderLayout.SOUTH);
        corbaPage2.add(jPanel14, BorderLayout.SOUTH);
		corbaPanel.add(corbaPage2, "corbaPage2");

        //SNMP panel


        snmpPanel.setLayout(new BorderLayout());
        // Same dispatch rule as the TL1 tab: actionPerformed and Clear recognise this tab only by
        // the name "snmpPanel".
        snmpPanel.setName("snmpPanel");
        // Seven label/editor rows: node type, host name, netmask, then the same four discovery
        // options as the TL1 tab.
        discConfPanel.setLayout(new GridLayout(7, 2, 12, 0));

        discConfPanel.setBorder(new TitledBorder(NmsClientUtil.GetString("javaclient.topo.addnode.panel.discconf")));
        nodeTypeLbl.setText(NmsClientUtil.GetString("javaclient.topo.addnode.nodetype"));
        nodeTypeLbl.setAlignmentX(3.0F);
        nodeTypeLbl.setName("nodeTypeLbl");
        discConfPanel.add(nodeTypeLbl);

        jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT, 12, 0));

        jPanel5.setMinimumSize(new Dimension(100, 33));
        // IPv4 is the initial choice. The ButtonGroup makes the two buttons mutually exclusive,
        // and actionPerformed turns the choice into IPType IPV4 or IPV6.
        ipv4.setSelected(true);
        ipv4.setText(NmsClientUtil.GetString("javaclient.topo.addnode.nodetype.ipv4"));
        buttonGroup1.add(ipv4);
        jPanel5.add(ipv4);

        ipv6.setText(NmsClientUtil.GetString("javaclient.topo.addnode.nodetype.ipv6"));
        buttonGroup1.add(ipv6);
        jPanel5.add(ipv6);

        discConfPanel.add(jPanel5);
        nodeNameLbl.setText(NmsClientUtil.GetString("javaclient.topo.addnode.hostname"));
        nodeNameLbl.setAlignmentX(3.0F);
        nodeNameLbl.setName("nodeLbl");
        discConfPanel.add(nodeNameLbl);

        jPanel7.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        nodeNameTxt.setHorizontalAlignment(JTextField.LEFT);
        nodeNameTxt.setAlignmentY(10.0F);
        nodeNameTxt.setBorder(new BevelBorder(BevelBorder.LOWERED));
        nodeNameTxt.setMaximumSize(new Dimension(200, 21));
        nodeNameTxt.setMinimumSize(new Dimension(60, 21));
        nodeNameTxt.setName("nodeNameTxt");
        nodeNameTxt.setPreferredSize(new Dimension(150, 21));
        jPanel7.add(nodeNameTxt);
        nodeNameTxt.getAccessibleContext().setAccessibleName("nodeNameTxt");
        discConfPanel.add(jPanel7);
        netmaskLbl.setText(NmsClientUtil.GetString("javaclient.topo.addnode.netmask"));
        netmaskLbl.setAlignmentX(3.0F);
        discConfPanel.add(netmaskLbl);

        jPanel8.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        jPanel6.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 1));

        jPanel6.setBorder(new EtchedBorder());
        jPanel6.setMaximumSize(new Dimension(170, 33));
        jPanel6.setMinimumSize(new Dimension(150, 32));
        jPanel6.setPreferredSize(new Dimension(150, 30));
        netmask1.setText("255");
        netmask1.setBorder(new BevelBorder(BevelBorder.LOWERED));
        netmask1.setMaximumSize(new Dimension(30, 20));
        netmask1.setMinimumSize(new Dimension(27, 20));
        netmask1.setPreferredSize(new Dimension(30, 20));
        netmask1.addKeyListener(new KeyAdapter());
        jPanel6.add(netmask1);

        jLabel2.setFont(NmsClientUtil.getFont("DIALOG"));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText(".");
        jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
        jPanel6.add(jLabel2);

        netmask2.setText("255");
        netmask2.setBorder(new BevelBorder(BevelBorder.LOWERED));
        netmask2.setMaximumSize(new Dimension(30, 21));
        netmask2.setMinimumSize(new Dimension(24, 21));
        netmask2.setPreferredSize(new Dimension(30, 21));
        netmask2.addKeyListener(new KeyAdapter());
        jPanel6.add(netmask2);

        jLabel3.setFont(NmsClientUtil.getFont("DIALOG"));
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText(".");
        jLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
        jPanel6.add(jLabel3);

        netmask3.setText("255");
        netmask3.setBorder(new BevelBorder(BevelBorder.LOWERED));
        netmask3.setMaximumSize(new Dimension(30, 21));
        netmask3.setMinimumSize(new Dimension(27, 21));
        netmask3.setPreferredSize(new Dimension(30, 21));
        netmask3.addKeyListener(new KeyAdapter());
        jPanel6.add(netmask3);

        jLabel7.setFont(NmsClientUtil.getFont("DIALOG"));
        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel7.setText(".");
        jLabel7.setHorizontalTextPosition(SwingConstants.CENTER);
        jPanel6.add(jLabel7);

        netmask4.setText("0");
        netmask4.setBorder(new BevelBorder(BevelBorder.LOWERED));
        netmask4.setMaximumSize(new Dimension(30, 21));
        netmask4.setMinimumSize(new Dimension(27, 21));
        netmask4.setPreferredSize(new Dimension(30, 21));
        netmask4.addKeyListener(new KeyAdapter());
        jPanel6.add(netmask4);

        jPanel8.add(jPanel6);

        discConfPanel.add(jPanel8);

        discoverLbl.setText(NmsClientUtil.GetString("javaclient.topo.addnode.disc.notreachable"));
        discConfPanel.add(discoverLbl);

        discoverCbox.setBorder(new TitledBorder(""));
        discConfPanel.add(discoverCbox);

        parentNetLbl.setText(NmsClientUtil.GetString("javaclient.topo.addnode.disc.parentnet"));
        discConfPanel.add(parentNetLbl);

        // Parent-network discovery is the only discovery option that starts checked. Clear
        // restores that same default.
        parentNetCbox.setSelected(true);
        discConfPanel.add(parentNetCbox);

        overrideLbl.setText(NmsClientUtil.GetString("javaclient.topo.addnode.override.configuration"));
        discConfPanel.add(overrideLbl);

        discConfPanel.add(overrideCbox);

        updateLbl.setText(NmsClientUtil.GetString("javaclient.topo.addnode.update.seedfile"));
        discConfPanel.add(updateLbl);

        discConfPanel.add(updateCbox);

        snmpPanel.add(discConfPanel, BorderLayout.CENTER);

        // Five rows: community, agent port, SNMP v3 switch, user name and context name.
        snmpConfPanel.setLayout(new GridLayout(5, 2, 12, 0));

        snmpConfPanel.setBorder(new TitledBorder(NmsClientUtil.GetString("javaclient.topo.addnode.panel.snmpconf")));
        communityLbl.setHorizontalAlignment(SwingConstants.LEFT);
        communityLbl.setText(NmsClientUtil.GetString("javaclient.topo.addnode.community"));
        communityLbl.setAlignmentX(3.0F);
        communityLbl.setName("nodeLbl");
        snmpConfPanel.add(communityLbl);

        jPanel9.setLayout(new GridLayout(1, 2, 24, 0));

        jPanel11.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        jPanel11.setPreferredSize(new Dimension(160, 25));
        communityTxt.setHorizontalAlignment(JTextField.LEFT);
        // The community defaults to public, which Clear restores. If the field is empty at submit
        // time, the request carries the literal string "null" and rememberProps is left unchanged.
        communityTxt.setText("public");
        communityTxt.setAlignmentY(10.0F);
        communityTxt.setBorder(new BevelBorder(BevelBorder.LOWERED));
        communityTxt.setMaximumSize(new Dimension(200, 21));
        communityTxt.setMinimumSize(new Dimension(60, 21));
        communityTxt.setName("nodeTxtField");
        communityTxt.setPreferredSize(new Dimension(150, 21));
        jPanel11.add(communityTxt);

        jPanel9.add(jPanel11);

        snmpConfPanel.add(jPanel9);
        portLbl.setText(NmsClientUtil.GetString("javaclient.topo.addnode.agentport"));
        portLbl.setAlignmentX(3.0F);
        portLbl.setName("nodeLbl");
        snmpConfPanel.add(portLbl);

        jPanel10.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        jPanel10.setPreferredSize(new Dimension(160, 21));
        portTxt.setHorizontalAlignment(JTextField.LEFT);
        // The agent port defaults to 161 and takes only typed digits. validateSnmpPanel rejects
        // values outside 0..65535.
        portTxt.setText("161");
        portTxt.setAlignmentY(10.0F);
        portTxt.setBorder(new BevelBorder(BevelBorder.LOWERED));
        portTxt.setMaximumSize(new Dimension(200, 21));
        portTxt.setMinimumSize(new Dimension(60, 21));
        portTxt.setName("portTxt");
        portTxt.setPreferredSize(new Dimension(150, 21));
        portTxt.addKeyListener(new KeyAdapter());
        jPanel10.add(portTxt);
        portTxt.getAccessibleContext().setAccessibleName("portTxt");

        snmpConfPanel.add(jPanel10);
        v3Lbl.setText(NmsClientUtil.GetString("javaclient.topo.addnode.snmp.v3"));
        v3Lbl.setAlignmentX(3.0F);
        v3Lbl.setName("nodeLbl");
        snmpConfPanel.add(v3Lbl);

        // Checking or unchecking v3Cbox reaches v3CboxStateChanged through FormListener, which
        // enables or disables the user and context rows.
        v3Cbox.addChangeListener(listener);
        snmpConfPanel.add(v3Cbox);

        usernameLbl.setHorizontalAlignment(SwingConstants.LEFT);
        usernameLbl.setText(NmsClientUtil.GetString("javaclient.topo.addnode.snmp.username"));
        usernameLbl.setAlignmentX(3.0F);
        usernameLbl.setName("nodeLbl");
        // The user name and context rows start disabled. They match v3Cbox's initial unchecked
        // state until the change listener toggles them.
        usernameLbl.setEnabled(false);
        usernameLbl.setHorizontalTextPosition(SwingConstants.LEFT);
        snmpConfPanel.add(usernameLbl);

        jPanel12.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        jPanel16.setLayout(new BorderLayout());
        usernameTxt.setHorizontalAlignment(JTextField.LEFT);
        usernameTxt.setAlignmentY(10.0F);
        usernameTxt.setBorder(new BevelBorder(BevelBorder.LOWERED));
        usernameTxt.setMaximumSize(new Dimension(200, 21));
        usernameTxt.setMinimumSize(new Dimension(60, 21));
        usernameTxt.setName("nodeTxtField");
        // contextnameTxt was created at the top of this method, so the focus target set here is
        // already a real component.
        usernameTxt.setNextFocusableComponent(contextnameTxt);
        usernameTxt.setPreferredSize(new Dimension(150, 21));
        usernameTxt.setEnabled(false);
        jPanel16.add(usernameTxt, BorderLayout.CENTER);

        jPanel12.add(jPanel16);

        snmpConfPanel.add(jPanel12);
        contextnameLbl.setText(NmsClientUtil.GetString("javaclient.topo.addnode.snmp.contextname"));
        contextnameLbl.setAlignmentX(3.0F);
        contextnameLbl.setName("nodeLbl");
        contextnameLbl.setEnabled(false);
        snmpConfPanel.add(contextnameLbl);

        jPanel13.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        jPanel17.setLayout(new GridLayout(1, 1, 4, 4));

        contextnameTxt.setHorizontalAlignment(JTextField.LEFT);
        contextnameTxt.setAlignmentY(10.0F);
        contextnameTxt.setBorder(new BevelBorder(BevelBorder.LOWERED));
        contextnameTxt.setMaximumSize(new Dimension(200, 21));
        contextnameTxt.setMinimumSize(new Dimension(60, 21));
        contextnameTxt.setName("nodeTxtField");
        contextnameTxt.setPreferredSize(new Dimension(150, 21));
        contextnameTxt.setEnabled(false);
        jPanel17.add(contextnameTxt);

        jPanel13.add(jPanel17);

        snmpConfPanel.add(jPanel13);

        snmpPanel.add(snmpConfPanel, BorderLayout.SOUTH);

        getContentPane().setLayout(new BorderLayout(12, 0));

        setTitle(NmsClientUtil.GetString("javaclient.topo.addnode.addnode"));
        setResizable(false);
        tabPane.setMinimumSize(new Dimension(400, 350));
        tabPane.setPreferredSize(null);
        tabPane.setOpaque(true);
        // Tab switches are routed through FormListener to tabPaneStateChanged.
        tabPane.addChangeListener(listener);
        getContentPane().add(tabPane, BorderLayout.CENTER);

        bottomPanel.setLayout(new BorderLayout(0, 2));

        bottomPanel.setMinimumSize(new Dimension(143, 70));
        bottomPanel.setName("bottomPanel");
        bottomPanel.setPreferredSize(new Dimension(223, 70));
        statusPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        // Reads infCol, so initialize must call colorToInt before initComponents. Otherwise the
        // array still holds the zeros from its declaration and the status panel starts black.
        statusPanel.setBackground(new Color(infCol[0], infCol[1], infCol[2]));
        statusPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
        statusPanel.setName("statusPanel");
        status.setFont(NmsClientUtil.getFont("DIALOG"));
        status.setForeground(Color.black);
        // The status line starts with the same Add Node text used for the title and the Add
        // button. Clear and each new Add reset it to this text and the information colours.
        status.setText(NmsClientUtil.GetString("javaclient.topo.addnode.addnode"));
        status.setName("status");
        status.setRequestFocusEnabled(false);
        statusPanel.add(status);
        status.getAccessibleContext().setAccessibleName("status");

        bottomPanel.add(statusPanel, BorderLayout.SOUTH);
        statusPanel.getAccessibleContext().setAccessibleName("statusPanel");

        jPanel4.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        // addNodeBtn and clearBtn are identified in actionPerformed by their action command, which
        // defaults to this localized label text. Changing the resource key here without changing
        // the comparison there leaves the button without effect.
        addNodeBtn.setText(NmsClientUtil.GetString("javaclient.topo.addnode.addnode"));
        addNodeBtn.setBorder(new BevelBorder(BevelBorder.RAISED));
        addNodeBtn.setLabel(NmsClientUtil.GetString("javaclient.topo.addnode.addnode"));
        addNodeBtn.addActionListener(this);
        jPanel4.add(addNodeBtn);

        clearBtn.setText(NmsClientUtil.GetString("javaclient.topo.addnode.clear"));
        clearBtn.setBorder(new BevelBorder(BevelBorder.RAISED));
        clearBtn.setLabel(NmsClientUtil.GetString("javaclient.topo.addnode.clear"));
        clearBtn.addActionListener(this);
        jPanel4.add(clearBtn);

        closeBtn.setText(NmsClientUtil.GetString("javaclient.topo.addnode.close"));
        closeBtn.setBorder(new BevelBorder(BevelBorder.RAISED));
        closeBtn.setLabel(NmsClientUtil.GetString("javaclient.topo.addnode.close"));
        // Close goes through FormListener, which deregisters the frame and disposes it.
        closeBtn.addActionListener(listener);
        jPanel4.add(closeBtn);

        bottomPanel.add(jPanel4, BorderLayout.CENTER);

        jPanel3.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        jLabel1.setText(NmsClientUtil.GetString("javaclient.topo.addnode.processinbackground"));
        jPanel3.add(jLabel1);

        // When checked, SNMP and TL1 adds set returnImmediately and add the "Return Immediately
        // After Submitting Request" property. For TL1, the add also moves onto a separate thread.
        processInBgCbox.setName("processInBgCbox");
        jPanel3.add(processInBgCbox);

        processInBgCbox.getAccessibleContext().setAccessibleName("processInBgCbox");

        bottomPanel.add(jPanel3, BorderLayout.NORTH);

        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        // getIcon may return null, for example without an applet, and a null icon just leaves the
        // band without an image.
        jLabel4.setIcon(getIcon(".//images//addnode_topband.png"));
        jLabel4.setIconTextGap(0);
        jLabel4.setName("topImageLbl");
        topPanel.add(jLabel4);

        getContentPane().add(topPanel, BorderLayout.NORTH);
       
    }

    // Code for dispatching events from components to event handlers.

    private class FormListener implements ActionListener, ChangeListener {
        FormListener() {}
        /**
         * Matches the event source against the component fields by identity, so only the three
         * buttons wired to this listener ever reach a branch.
         */
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == nextBtn) {
                AddNodePanel.this.nextBtnActionPerformed(evt);
            }
            else if (evt.getSource() == backBtn) {
                AddNodePanel.this.backBtnActionPerformed(evt);
            }
            else if (evt.getSource() == closeBtn) {
                AddNodePanel.this.closeBtnActionPerformed(evt);
            }
        }

        public void stateChanged(ChangeEvent evt) {
            if (evt.getSource() == v3Cbox) {
                AddNodePanel.this.v3CboxStateChanged(evt);
            }
            else if (evt.getSource() == tabPane) {
                AddNodePanel.this.tabPaneStateChanged(evt);
            }
        }
    }
    
    /**
     * Returns the CORBA tab to its first card by the name under which initComponents added it.
     */
    private void backBtnActionPerformed(ActionEvent evt) {
    	CardLayout cl = (CardLayout)(corbaPanel.getLayout());
    	cl.show(corbaPanel, "corbaPage1");
    }
    
    /**
     * Shows the second CORBA card. Nothing is validated on the way, because validateCORBAPanel
     * runs only when Add is pressed.
     */
    private void nextBtnActionPerformed(ActionEvent evt) {
    	CardLayout cl = (CardLayout)(corbaPanel.getLayout());
    	cl.show(corbaPanel, "corbaPage2");
    }
    
    /**
     * Appends "../" and the path to the string form of the applet's document base and loads an
     * icon from that URL. Returns null when NmsClientUtil.applet is unset or when building the URL
     * or loading the icon throws.
     */
    private Icon getIcon(String path) {
        String url = null;
        if (NmsClientUtil.applet != null) {
            url = NmsClientUtil.applet.getDocumentBase() + "../" + path;
        }
        if (url == null) {
            return null;
        }
        try {
            return NmsClientUtil.getImageIcon(new URL(url));
        } 
        catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Reads the newly selected tab from the event and selects it again. The cast holds because
     * setTheUI adds only JPanels to tabPane.
     */
    private void tabPaneStateChanged(ChangeEvent evt) {
        JPanel s = (JPanel)((JTabbedPane)evt.getSource()).getSelectedComponent();
        tabPane.setSelectedComponent(s);
    }

    /**
     * Checks the CORBA fields in order and stops at the first problem, showing its message in a
     * modal dialog and returning false. The port must parse as an int in 0..65535: "70000" fails
     * the range test, and "" or "12a" throw NumberFormatException, which is caught. The tester
     * field and all page-two fields are not checked.
     */
    private boolean validateCORBAPanel() {
        if(orbHost.getText().trim().length() == 0) {
            showErrorMsg(NmsClientUtil.GetString("javaclient.topo.addnode.msg.orbhost"));
            return false;
        }
        try {
            int i = Integer.parseInt(orbPort.getText().trim());
            if(i > 65535 || i < 0) {
                showErrorMsg(NmsClientUtil.GetString("javaclient.topo.addnode.msg.orbport"));
                return false;
            }
        }
        catch(Exception e) {
            showErrorMsg(NmsClientUtil.GetString("javaclient.topo.addnode.msg.orbport"));
            return false;
        }
        if(orbNameRef.getText().trim().length() == 0) {
            showErrorMsg(NmsClientUtil.GetString("Please enter a valid ORB Name Reference."));
            return false;
        }
        if(orbInterface.getText().trim().length() == 0) {
            showErrorMsg(NmsClientUtil.GetString("javaclient.topo.addnode.msg.orbInterface"));//orb Interface Name cannot be left empty.
            return false;
        }
        if(orbClass.getText().trim().length() == 0) {
            showErrorMsg(NmsClientUtil.GetString("javaclient.topo.addnode.msg.orbclass"));//orb class cannot be left empty.
            return false;
        }
        if(moGrp.getText().trim().length() == 0) {
            showErrorMsg(NmsClientUtil.GetString("javaclient.topo.addnode.msg.mogrp"));
            return false;
        }
        if(moType.getText().trim().length() == 0) {
            showErrorMsg(NmsClientUtil.GetString("javaclient.topo.addnode.msg.motype"));
            return false;
        }
        return true;
    }

    /**
     * Requires a non-empty host and four valid mask octets. The device group is not checked,
     * because the TL1 tab appears only when setTheUI found at least one group for the combo.
     */
    private boolean validateTL1Panel() {
        if(tl1HostTxt.getText().trim().length() == 0) {
            showErrorMsg(NmsClientUtil.GetString("javaclient.topo.addnode.msg.host"));
            return false;
        }
        if(!validateNetmask(new String[]{tl1mask1.getText().trim(),
                                    tl1mask2.getText().trim(),
                                    tl1mask3.getText().trim(),
                                    tl1mask4.getText().trim()})) {
            showErrorMsg(NmsClientUtil.GetString("javaclient.topo.addnode.msg.netmask"));
            return false;
        }
        return true;
    }
    
    /**
     * Requires a host name, valid mask octets and an agent port in 0..65535. With v3 selected, a
     * user name is also required, while the context name may stay empty. The community is not
     * checked here.
     */
    private boolean validateSnmpPanel() {
        if(nodeNameTxt.getText().trim().length() == 0) {
            showErrorMsg(NmsClientUtil.GetString("javaclient.topo.addnode.msg.host"));//host name cannot be left empty.
            return false;
        }
        if(!validateNetmask(new String[]{netmask1.getText().trim(),
                                    netmask2.getText().trim(),
                                    netmask3.getText().trim(),
                                    netmask4.getText().trim()})) {
            showErrorMsg(NmsClientUtil.GetString("javaclient.topo.addnode.msg.netmask"));
            return false;
        }
        try {
            int i = Integer.parseInt(portTxt.getText().trim());
            if(i > 65535 || i < 0) {
                showErrorMsg(NmsClientUtil.GetString("javaclient.topo.addnode.msg.snmpport"));
                return false;
            }
        }
        catch(Exception e) {
            showErrorMsg(NmsClientUtil.GetString("javaclient.topo.addnode.msg.snmpport"));
            return false;
        }
        if(v3Cbox.isSelected()) {
            if(usernameTxt.getText().trim().length() == 0) {
                showErrorMsg(NmsClientUtil.GetString("javaclient.topo.addnode.msg.username"));//Please enter a valid User Name.
                return false;
            }
        }
        return true;
    }

    private boolean validateNetmask(String s[]) {
        for(int i = 0; i< s.length; i++) {
            try {
                if(s[i].length() == 0) {
                    return false;
                }
                // A typed minus sign is blocked by KeyAdapter, but restored text is not, so "-1"
                // can still arrive here and is rejected by the lower bound.
                if(Integer.parseInt(s[i]) < 0 || Integer.parseInt(s[i]) > 255) {
                    return false;
                }
            }
            catch(NumberFormatException nfe) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Shows a modal error dialog over this frame. Every validator calls it before returning false,
     * so each failure shows exactly one message.
     */
    private void showErrorMsg (String errMsg) {
        JOptionPane.showMessageDialog(this, errMsg, NmsClientUtil.GetString("javaclient.topo.addnode.msg.invalidentry"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Filters keyTyped on the netmask and port fields: a character other than 0-9, Backspace or
     * Delete makes the toolkit beep and is consumed. Only typed characters are seen here, so text
     * placed by setText is not filtered.
     */
    class KeyAdapter implements KeyListener {
        public void keyTyped (KeyEvent evnt) {
            char c = evnt.getKeyChar();
            // VK_BACK_SPACE and VK_DELETE equal the backspace and delete characters delivered in
            // keyTyped, so comparing them with getKeyChar lets those editing keys through.
            if(!((c >= '0') && (c <= '9') ||
                 (c == KeyEvent.VK_BACK_SPACE) ||
                 (c == KeyEvent.VK_DELETE))) {
                getToolkit().beep();
                evnt.consume();
            }
        }
        public void keyPressed(KeyEvent e) {
        }
        public void keyReleased(KeyEvent e) {
        }
    }

    /**
     * Does the same cleanup as windowClosing: clears the static open flag so a later instance
     * registers again, deregisters from GenericSession and disposes the frame.
     */
    private void closeBtnActionPerformed(ActionEvent evt) {
        open = false;
        GenericSession.getInstance().deRegister(this);
        dispose();
    }

    /**
     * Enables the user and context rows only while v3Cbox is selected. It also fires when
     * fillProperties or Clear change the checkbox, so those rows always follow its state.
     */
    private void v3CboxStateChanged(ChangeEvent evt) {
        if (((JCheckBox)evt.getSource()).isSelected()) {
            usernameLbl.setEnabled(true);
            usernameTxt.setEnabled(true);
            contextnameLbl.setEnabled(true);
            contextnameTxt.setEnabled(true);
        }
        else {
            usernameLbl.setEnabled(false);
            usernameTxt.setEnabled(false);
            contextnameLbl.setEnabled(false);
            contextnameTxt.setEnabled(false);
        }
    }


    /**
    * @param args the command line arguments
    */ 
    public static void main(String args[]) {
        (new AddNodePanel()).show();
    }

    private JButton addNodeBtn;
    private JButton clearBtn;
    private ButtonGroup buttonGroup1;
    private JButton closeBtn;
    private JLabel communityLbl;
    private JTextField communityTxt;
    private JPanel bottomPanel;
    private JLabel contextnameLbl;
    private JTextField contextnameTxt;
    private JPanel dataPollPanel;
    private JLabel discoverLbl;
    private JCheckBox discoverCbox;
    private JPanel discConfPanel;
    private JLabel discUnreachableLbl;
    private JLabel jLabel1;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel30;
    private JLabel jLabel38;
    private JLabel jLabel7;

    private JTabbedPane tabPane;
    private JLabel jLabel39;
    private JLabel jLabel4;
    private JLabel jLabel40;
    private JLabel jLabel41;
    private JLabel jLabel42;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel16;
    private JPanel jPanel17;
    private JPanel jPanel18;
    private JPanel jPanel19;
    private JPanel jPanel20;
    private JPanel jPanel21;
    private JPanel jPanel22;
    private JPanel jPanel23;
    private JPanel jPanel24;
    private JPanel jPanel2;
    private JPanel jPanel25;
    private JPanel jPanel26;
    private JPanel jPanel27;
    private JPanel jPanel33;
    private JPanel jPanel34;
    private JPanel jPanel36;
    private JPanel jPanel37;
    private JPanel jPanel42;
    private JPanel jPanel43;
    private JPanel jPanel44;
    private JPanel jPanel45;
    private JPanel jPanel46;
    private JTextField moGrp;
    private JPanel moPropPanel;
    private JTextField moTester;
    private JTextField moType;
    private JTextField netmask1;
    private JTextField netmask2;
    private JTextField netmask3;
    private JTextField netmask4;
    private JLabel netmaskLbl;
    private JButton nextBtn;
    private JLabel nodeNameLbl;
    private JTextField nodeNameTxt;
    private JLabel nodeTypeLbl;
    private JLabel overrideLbl;
    private JCheckBox overrideCbox;
    private JLabel parentNetLbl;
    private JCheckBox parentNetCbox;
    private JLabel portLbl;
    private JTextField portTxt;
    private JLabel status;
    private JTextField orbClass;
    private JTextField orbHost;
    private JTextField orbInterface;
    private JTextField orbNameRef;
    private JTextField orbPort;
    private JPanel statusPollPanel;
    private JTextField statusPollInterface;
    private JTextField statusPollNameRef;
    private JTextField statusPollOperation;
    
    private JTextField dataColInterface;
    private JTextField dataColNameRef;
    
    private JRadioButton ipv4,ipv6;
    private JPanel statusPanel;
    private JPanel snmpPanel;
    private JPanel snmpConfPanel;
    private JPanel corbaPanel;
    
    private JCheckBox tl1UpdateCbox;
    private JLabel tl1updateLbl;
    private JTextField tl1HostTxt;
    private JLabel tl1Host;
    private JPanel tl1Panel;
    private JLabel discParentNet;
    private JLabel tl1overrideLbl;
    private JCheckBox discUnreachableCbox;
    private JComboBox tl1GroupCombo;
    private JCheckBox tl1overrideCbox;
    private JCheckBox discParentnetCbox;
    private JLabel tl1DevGrp;
    private JTextField tl1mask4;
    private JTextField tl1mask3;
    private JTextField tl1mask2;
    private JTextField tl1mask1;
    private JCheckBox updateCbox;
    
    private JLabel updateLbl;
    private JCheckBox processInBgCbox;
    private JButton backBtn;
    private JLabel v3Lbl;
    private JCheckBox v3Cbox;
    private JTextField usernameTxt;
    private JLabel usernameLbl;
    private JPanel corbaPropPanel;
    private JPanel tl1HostPanel;
    private JPanel corbaPage1, corbaPage2;
    private JPanel topPanel;
    
    /**
     * Shared by all instances and set only in setTheUI when PROTOCOL lists TL1. The synchronous
     * TL1 add in actionPerformed and the background run() both call addTL1Node on it.
     */
    private static TL1ClientSocketConn tl1ClientSocConn = null;
    /**
     * Device group names from the TL1 connection. When empty or null, the TL1 tab is not added.
     */
    private static Vector tl1DeviceGroupNames = null;
    
    /**
     * Static, so it stays true from the first registered construction until a close or
     * window-closing event resets it.
     */
    private static boolean open = false;

    /**
     * Red, green and blue components for the information and error looks of the status panel.
     * colorToInt fills them in initialize; until then both arrays hold zeros.
     */
    private int infCol[] = new int[3];
    private int errCol[] = new int[3];
    /**
     * The request built by the latest Add click. It is kept in a field so run() on the background
     * thread can read the TL1 request, and each new Add click replaces it.
     */
    private Properties p = null;
    /**
     * Starts true. SNMP and TL1 adds set it from processInBgCbox; the CORBA branch leaves it
     * unchanged. callBack reads it to decide whether to show the server's text or the fixed "refer
     * to events" message.
     */
    private boolean returnImmediately = true;
    private Thread thr = null;
    /**
     * Gate for the overridden setVisible; it stays false until setTheUI has added the tabs.
     */
    boolean visible = false;
    private JApplet applet;
    /**
     * Static, so the last submitted values outlive the frame and prefill the next instance through
     * fillProperties. It stays null until the first Add, and Clear sets it back to null for every
     * tab.
     */
    private static Properties rememberProps = null;    

    /**
     * Stores the applet and defers all building to the Swing event thread. Nothing in the frame
     * exists until that queued initialize runs.
     */
    public void init(JApplet applet) {
    	this.applet = applet;
        SwingUtilities.invokeLater(new Runnable () {
            public void run() {
                initialize();
            }
        });
    }
    
    /**
     * Reads the applet parameters, then builds in a fixed order: colours, components, window
     * listener, remembered values, tabs. The colours must come before initComponents, which paints
     * the status panel with infCol. fillProperties and setTheUI need the components to exist.
     */
    private void initialize() {
        String iconFile = null;
        String[] prots = {"SNMP", "TL1", "CORBA"};
        
        iconFile = applet.getParameter("FRAME_ICON");
        String protString = applet.getParameter("PROTOCOL");
        
        // PROTOCOL is split on commas only, so "SNMP,CORBA" gives {"SNMP","CORBA"} and no TL1 tab.
        // Tokens are not trimmed: "SNMP, TL1" yields " TL1", which setTheUI's equalsIgnoreCase
        // does not match. Without the parameter, all three protocols are listed.
        if(protString != null) {
        	 
             StringTokenizer st = new StringTokenizer(protString, ",");
             int i = 0;
             prots = new String[st.countTokens()];

             while(st.hasMoreTokens()) {
                prots[i++] = st.nextToken();
             }
        }

        setIconImage(NmsClientUtil.getImage(applet.getDocumentBase()+iconFile));
        
        // Colours come as dash-separated red-green-blue strings. A missing parameter falls back to
        // 223-223-223 for both the information and error looks.
        String tempColor = NmsClientUtil.applet.getParameter("INFORMATION_COLOR");
        if (tempColor == null) {
            tempColor = "223-223-223";
        }
        String temp = NmsClientUtil.applet.getParameter("ERROR_COLOR");
        if (temp == null) {
            temp = "223-223-223";
        }
        infCol = colorToInt(tempColor);
        errCol = colorToInt(temp);
        
        initComponents();
        addWindowListener(this);
        
        if(rememberProps != null) {
            fillProperties();
        }
        
        setTheUI(prots);
    }
    
    /**
     * Restores three independent sections, keyed on whether snmpNode, tl1Node or orbHost is
     * present. A section is present only after an Add on that tab since the last Clear. Checkbox
     * keys are stored as "true" or removed, so a missing key restores an unchecked box.
     */
    private void fillProperties() {
        if(rememberProps.getProperty("snmpNode") != null) {
            // actionPerformed always writes nodeType in the same branch that writes snmpNode, so
            // nodeType is present whenever this section runs.
            if(rememberProps.getProperty("nodeType").equals("IPV4")) {
                ipv4.setSelected(true);
                ipv6.setSelected(false);
            }
            else {
                ipv4.setSelected(false);
                ipv6.setSelected(true);
            }

            nodeNameTxt.setText(rememberProps.getProperty("snmpNode"));
            netmask1.setText(rememberProps.getProperty("snmpNet1"));
            netmask2.setText(rememberProps.getProperty("snmpNet2"));
            netmask3.setText(rememberProps.getProperty("snmpNet3"));
            netmask4.setText(rememberProps.getProperty("snmpNet4"));

            if(rememberProps.getProperty("snmpDiscUnreachable") != null && rememberProps.getProperty("snmpDiscUnreachable").equals("true")) {
                discoverCbox.setSelected(true);
            }
            else {
                discoverCbox.setSelected(false);
            }

            if(rememberProps.getProperty("snmpDiscParentnet") != null && rememberProps.getProperty("snmpDiscParentnet").equals("true")) {
                parentNetCbox.setSelected(true);
            }
            else {
                parentNetCbox.setSelected(false);
            }

            if(rememberProps.getProperty("snmpDiscOverride") != null && rememberProps.getProperty("snmpDiscOverride").equals("true")) {
                overrideCbox.setSelected(true);
            }
            else {
                overrideCbox.setSelected(false);
            }

            if(rememberProps.getProperty("snmpDiscUpdate") != null && rememberProps.getProperty("snmpDiscUpdate").equals("true")) {
                updateCbox.setSelected(true);
            }
            else {
                updateCbox.setSelected(false);
            }

            communityTxt.setText(rememberProps.getProperty("community"));
            portTxt.setText(rememberProps.getProperty("snmpPort"));

            if(rememberProps.getProperty("snmpV3") != null && rememberProps.getProperty("snmpV3").equals("true")) {
                // Selecting v3Cbox here fires the change listener registered in initComponents,
                // which enables the user and context fields before they are filled.
                v3Cbox.setSelected(true);
                usernameTxt.setText(rememberProps.getProperty("snmpUsername"));
                contextnameTxt.setText(rememberProps.getProperty("snmpContext"));
            }
            else {
                v3Cbox.setSelected(false);
            }
        }

        if(rememberProps.getProperty("tl1Node") != null) {
            tl1HostTxt.setText(rememberProps.getProperty("tl1Node"));
            tl1mask1.setText(rememberProps.getProperty("tl1Net1"));
            tl1mask2.setText(rememberProps.getProperty("tl1Net2"));
            tl1mask3.setText(rememberProps.getProperty("tl1Net3"));
            tl1mask4.setText(rememberProps.getProperty("tl1Net4"));

            if(rememberProps.getProperty("tl1DiscUnreachable") != null && rememberProps.getProperty("tl1DiscUnreachable").equals("true")) {
                discUnreachableCbox.setSelected(true);
            }
            else {
                discUnreachableCbox.setSelected(false);
            }

            if(rememberProps.getProperty("tl1DiscParentnet") != null && rememberProps.getProperty("tl1DiscParentnet").equals("true")) {
                discParentnetCbox.setSelected(true);
            }
            else {
                discParentnetCbox.setSelected(false);
            }

            if(rememberProps.getProperty("tl1DiscOverride") != null && rememberProps.getProperty("tl1DiscOverride").equals("true")) {
                tl1overrideCbox.setSelected(true);
            }
            else {
                tl1overrideCbox.setSelected(false);
            }

            if(rememberProps.getProperty("tl1DiscUpdate") != null && rememberProps.getProperty("tl1DiscUpdate").equals("true")) {
                tl1UpdateCbox.setSelected(true);
            }
            else {
                tl1UpdateCbox.setSelected(false);
            }
        }

        if(rememberProps.getProperty("orbHost") != null) {
            orbHost.setText(rememberProps.getProperty("orbHost"));
            orbPort.setText(rememberProps.getProperty("orbPort"));
            orbNameRef.setText(rememberProps.getProperty("orbNameRef"));
            orbInterface.setText(rememberProps.getProperty("orbInterface"));
            moGrp.setText(rememberProps.getProperty("orbGrpName"));
            moTester.setText(rememberProps.getProperty("orbUClass"));
            moType.setText(rememberProps.getProperty("moType"));

            statusPollNameRef.setText(rememberProps.getProperty("statusNameRef"));
            statusPollInterface.setText(rememberProps.getProperty("statusInterface"));
            statusPollOperation.setText(rememberProps.getProperty("statusOperation"));

            dataColNameRef.setText(rememberProps.getProperty("datacolNameRef"));
            dataColInterface.setText(rememberProps.getProperty("datacolInterface"));
        }
    }
    
    /**
     * Adds a tab for each recognised protocol name in the given order, ignoring case and skipping
     * unknown names. It then sizes, centres and shows the frame.
     */
    private void setTheUI(String prots[]) {
        // Must be set before setVisible(true) below, since the overridden setVisible hides the
        // frame while this flag is false.
        visible = true;
        for(int i=0; i<prots.length; i++) {
            if(prots[i].equalsIgnoreCase("snmp")) {
                tabPane.addTab(NmsClientUtil.GetString("javaclient.topo.addnode.snmptab"), snmpPanel);
            }
            else if(prots[i].equalsIgnoreCase("tl1")) {
                // Fetches the shared TL1 connection and its device groups. The TL1 tab and combo
                // entries are added only when at least one group exists, which keeps Clear's
                // setSelectedIndex(0) on this tab valid.
                tl1ClientSocConn = TL1ClientSocketConn.getInstance();
                tl1DeviceGroupNames = tl1ClientSocConn.getDeviceGroupNames();
                if(tl1DeviceGroupNames != null && tl1DeviceGroupNames.size()>0) {
            	    tabPane.addTab(NmsClientUtil.GetString("javaclient.topo.addnode.tl1tab"), tl1Panel);
                    for(int k=0; k< tl1DeviceGroupNames.size(); k++) {
                	    tl1GroupCombo.addItem(tl1DeviceGroupNames.get(k));
                    }
                }
            }
            else if(prots[i].equalsIgnoreCase("corba")) {
                tabPane.addTab(NmsClientUtil.GetString("javaclient.topo.addnode.corbatab"), corbaPanel);
            }
        }
        // pack sizes the frame to the tabs just added, so the tab count changes the final size
        // before the frame is centred.
        pack();
        NmsClientUtil.centerWindow(AddNodePanel.this);
        setVisible(true);
    }
    
    /**
     * Parses up to three dash-separated integers into an int[3]. Missing values stay 0 and a bad
     * token is skipped without moving the index. For example, "223-223-223" gives {223,223,223},
     * "10-x-20" gives {10,20,0} after printing a stack trace, and "200" gives {200,0,0}.
     */
    private int[] colorToInt(String s) {
        int cl = 0, cr[] = new int[3];
        StringTokenizer st = new StringTokenizer(s,"-");
        while(st.hasMoreTokens()) {
            try {
                cr[cl] = Integer.parseInt(st.nextToken().trim());
                cl++;
            }
            catch(NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        return cr;
    }
    
    /**
     * Any request to show the frame before setTheUI has set visible results in a hide instead.
     * Later calls pass straight to JFrame.
     */
    public void setVisible(boolean b) {
        if(visible) {
            super.setVisible(b);
        }
        else {
            super.setVisible(false);
        }
    }
    
    /**
     * Handles GenericSession results for SNMP adds. Only event type 1 is acted on, and its data
     * starts with a string written in DataOutput UTF form: a two-byte length and then modified
     * UTF-8. The status panel shows that string with the information look if it contains
     * "Successfully", and with the error look otherwise. The normal cursor is restored either way.
     */
    public void callBack(ResultEventObject reo) {
        int eventType = reo.getEventType();
        DataInputStream dis = null;
        if(eventType == 1) {
            try {
                
                dis = new DataInputStream(reo.getResultEventData());
                String str = dis.readUTF();
                // When returnImmediately is set, the server's reply is replaced by the fixed
                // "refer to events" message. The colour test below then runs on that replacement
                // text.
                if(returnImmediately) {
                    str = NmsClientUtil.GetString("javaclient.topo.addnode.msg.referevents");
                }
                if(status != null) {
                    // The reply that equals the localized "processing" message gets dots appended
                    // before display.
                    if(str.equals(NmsClientUtil.GetString("javaclient.topo.addnode.msg.processing"))) {
                        str += ".......";
                    }
                }
                // Success is detected by the substring "Successfully" anywhere in the text, in
                // exactly that case. The same test is used for TL1 and CORBA replies in
                // actionPerformed.
                if(str.indexOf("Successfully") != -1) {
                    statusPanel.setBackground(new Color(infCol[0], infCol[1], infCol[2]));
                    status.setForeground(Color.black);
                }
                else {
                    statusPanel.setBackground(new Color(errCol[0], errCol[1], errCol[2]));
                    status.setForeground(Color.white);
                }
                status.setText(str);
                
                NmsClientUtil.normalCursor(AddNodePanel.this);
            }
            catch(Exception e) {
                e.printStackTrace();
                statusPanel.setBackground(new Color(errCol[0], errCol[1], errCol[2]));
                status.setForeground(Color.white);
                status.setText(NmsClientUtil.GetString("javaclient.topo.addnode.msg.error"));
                NmsClientUtil.normalCursor(AddNodePanel.this);
            }
            finally {
                try {
                    if(dis != null) {
                        dis.close();
                    }
                }
                catch(IOException e) {
                    
                }
            }
        }
    }

    /**
     * The WindowListener callbacks other than windowClosing need no action here.
     */
    public void windowIconified(WindowEvent wevnt) {
    }

    public void windowMaximised(WindowEvent wevnt) {
    }

    public void windowDeiconified(WindowEvent wevnt) {
    }

    public void windowOpened(WindowEvent wevnt) {
    }

    public void windowDeactivated(WindowEvent wevnt) {
    }

    public void windowActivated(WindowEvent wevnt) {
    }

    public void windowClosed(WindowEvent wevnt) {
    }

    /**
     * Clears the static open flag and deregisters from GenericSession, so a later instance can
     * register. The frame is then hidden and disposed.
     */
    public void windowClosing(WindowEvent wevnt) {
        open = false;
        GenericSession.getInstance().deRegister(this);
        setVisible(false);
        dispose();
    }
    
    /**
     * Handles addNodeBtn and clearBtn, telling them apart by action command, which is their
     * localized label text. On Add, only the selected tab's branch runs; each branch first
     * validates and returns with a normal cursor on failure. On Clear, the selected tab is reset
     * to its defaults and every remembered value is dropped.
     */
    public void actionPerformed(ActionEvent evnt) {
        String source = evnt.getActionCommand();
        if(source.equals(NmsClientUtil.GetString("javaclient.topo.addnode.addnode"))) {
            // Created lazily on the first Add. It collects values across tabs until Clear sets it
            // back to null.
            if(rememberProps == null) {
                rememberProps = new Properties();
            }
            status.setText(NmsClientUtil.GetString("javaclient.topo.addnode.addnode"));
            statusPanel.setBackground(new Color(infCol[0], infCol[1], infCol[2]));
            status.setForeground(Color.black);
            StringBuffer sb = new StringBuffer();
            // A new Properties for each click, so keys from an earlier request never leak into
            // this one. Flags are only put when their checkbox is selected, so an unchecked option
            // is sent as an absent key.
            p = new Properties();
            int nodeType = 0;
            
            // The tab's component name selects the branch. These names are set in initComponents
            // and must match the three strings tested here.
            JPanel panel = (JPanel)tabPane.getSelectedComponent();
            if(panel.getName().equals("snmpPanel")) {
                // The busy cursor stays on after a valid SNMP submit and is cleared by callBack
                // when the reply arrives. Each failed validation restores it at once.
                NmsClientUtil.busyCursor(this);
                if(!validateSnmpPanel()) {
                    NmsClientUtil.normalCursor(this);
                    return;
                }
                if(ipv4.isSelected()) {
                    p.put("IPType","IPV4");
                    rememberProps.put("nodeType", "IPV4");
                }
                else {
                    p.put("IPType","IPV6");
                    rememberProps.put("nodeType", "IPV6");
                }
                p.put("Node", nodeNameTxt.getText().trim());
                rememberProps.put("snmpNode", nodeNameTxt.getText().trim());
                p.put("NetMask", netmask1.getText().trim()+
                                 "."+
                                 netmask2.getText().trim()+
                                 "."+
                                 netmask3.getText().trim()+
                                 "."+
                         	 netmask4.getText().trim());
                rememberProps.put("snmpNet1", netmask1.getText().trim());
                rememberProps.put("snmpNet2", netmask2.getText().trim());
                rememberProps.put("snmpNet3", netmask3.getText().trim());
                rememberProps.put("snmpNet4", netmask4.getText().trim());
                if(discoverCbox.isSelected()) {
                    p.put("Add Even If Node Not Reachable","true");
                    rememberProps.put("snmpDiscUnreachable", "true");
                }
                else {
                    rememberProps.remove("snmpDiscUnreachable");
                }
                if(parentNetCbox.isSelected()) {
                    p.put("discoverParentNet", "true");
                    rememberProps.put("snmpDiscParentnet", "true");
                }
                else {
                    rememberProps.remove("snmpDiscParentnet");
                }
                if(overrideCbox.isSelected()) {
                    p.put("Add Overriding SeedFile Configuration", "true");
                    rememberProps.put("snmpDiscOverride", "true");
                }
                else {
                    rememberProps.remove("snmpDiscOverride");
                }
                if(updateCbox.isSelected()) {
                    p.put("writeToSeedFile", "true");
                    rememberProps.put("snmpDiscUpdate", "true");
                }
                else {
                    rememberProps.remove("snmpDiscUpdate");
                }
                // An empty community is sent as the four-character string "null", and the
                // remembered community keeps its previous value.
                if(communityTxt.getText().trim().length() == 0) {
                    p.put("community", "null");
                }
                else {
                    p.put("community", communityTxt.getText().trim());
                    rememberProps.put("community", communityTxt.getText().trim());
                }
                p.put("SnmpAgentPort", portTxt.getText().trim());
                rememberProps.put("snmpPort", portTxt.getText().trim());
                p.put("isSNMP", "true");
                // Without v3, no snmpVersion, UserName or contextName key is sent. snmpV3 is
                // remembered as "false" so fillProperties leaves the box unchecked.
                if(v3Cbox.isSelected()) {
                    p.put("snmpVersion","v3");
                    p.put("UserName", usernameTxt.getText().trim());
                    p.put("contextName", contextnameTxt.getText().trim());
                    rememberProps.put("snmpV3", "true");
                    rememberProps.put("snmpUsername", usernameTxt.getText().trim());
                    rememberProps.put("snmpContext", contextnameTxt.getText().trim());
                }
                else {
                    rememberProps.put("snmpV3", "false");
                }
                if(processInBgCbox.isSelected()) {
                    p.put("Return Immediately After Submitting Request", "true");
                    returnImmediately = true;
                }
                else {
                    returnImmediately = false;
                }
                
                // While a request is pending, the status panel uses the error colours with the
                // processing message. callBack switches to the information colours only for a
                // reply containing "Successfully".
                statusPanel.setBackground(new Color(errCol[0], errCol[1], errCol[2]));
                status.setForeground(Color.white);
                status.setText(NmsClientUtil.GetString("javaclient.topo.addnode.msg.processingreq"));
                
                ByteArrayOutputStream bais = null;
                DataOutputStream dos = null;
                // Request layout: int 1 as the SNMP add request type, one boolean for
                // returnImmediately, an int byte count, then the serialized properties. For a
                // 120-byte property blob, the message is 4 + 1 + 4 + 120 = 129 bytes.
                try {
                    bais = new ByteArrayOutputStream();
                    dos = new DataOutputStream(bais);
                    // request type for adding an SNMP node
                    dos.writeInt(1);
                    dos.writeBoolean(returnImmediately);
                    byte[] byteSet = CommonUtil.serializeProperties(p);
                    int len = byteSet.length;
                    dos.writeInt(len);
                    dos.write(byteSet, 0, len);
                    dos.flush();
                    byte[] req = bais.toByteArray();
                    dos.close();
                    bais.reset();
                    bais.close();
                    // Sending does not wait for the outcome. The result comes back through
                    // callBack, which also restores the normal cursor.
                    GenericSession.getInstance().send(req);
                }
                catch(Exception e) {
                    NmsClientUtil.err(NmsClientUtil.getFrame(applet), NmsClientUtil.GetString("javaclient.topo.addnode.msg.ioerror"));
                }
                finally {
                    try {
                        if(bais != null) {
                            bais.close();
                        }
                        if(dos != null) {
                            dos.close();
                        }
                    }
                    catch(IOException e) {}
                }
            }
            
            else if(panel.getName().equals("tl1Panel")) {
                NmsClientUtil.busyCursor(this);
                if(!validateTL1Panel()) {
                        NmsClientUtil.normalCursor(this);
                        return;
                }
                // Same Node and dotted NetMask keys as the SNMP branch. No IP type, community or
                // port is sent for TL1.
                p.put("Node", tl1HostTxt.getText().trim());
                p.put("NetMask", tl1mask1.getText().trim()+"."+
                                 tl1mask2.getText().trim()+"."+
                                 tl1mask3.getText().trim()+"."+
                         	 tl1mask4.getText().trim());
                rememberProps.put("tl1Node", tl1HostTxt.getText().trim());
                rememberProps.put("tl1Net1", tl1mask1.getText().trim());
                rememberProps.put("tl1Net2", tl1mask2.getText().trim());
                rememberProps.put("tl1Net3", tl1mask3.getText().trim());
                rememberProps.put("tl1Net4", tl1mask4.getText().trim());
                
                if(discUnreachableCbox.isSelected()) {
                    p.put("Add Even If Node Not Reachable", "true");
                    rememberProps.put("tl1DiscUnreachable", "true");
                }
                else {
                    rememberProps.remove("tl1DiscUnreachable");
                }
                if(discParentnetCbox.isSelected()) {
                    p.put("discoverParentNet", "true");
                    rememberProps.put("tl1DiscParentnet", "true");
                }
                else {
                    rememberProps.remove("tl1DiscParentnet");
                }
                if(tl1overrideCbox.isSelected()) {
                    p.put("Add Overriding SeedFile Configuration", "true");
                    rememberProps.put("tl1DiscOverride", "true");
                }
                else {
                    rememberProps.remove("tl1DiscOverride");
                }
                if(tl1UpdateCbox.isSelected()) {
                    p.put("writeToSeedFile", "true");
                    rememberProps.put("tl1DiscUpdate", "true");
                }
                else {
                    rememberProps.remove("tl1DiscUpdate");
                }
                
                // A null selection, which happens only with an empty combo, leaves deviceGroupName
                // out of the request.
                String deviceGroupName = (String)tl1GroupCombo.getSelectedItem();
                if(deviceGroupName != null) {
                	p.put("deviceGroupName", deviceGroupName);
                }

                if(processInBgCbox.isSelected()) {
                    p.put("Return Immediately After Submitting Request", "true");
                    returnImmediately = true;
                }
                else {
                    returnImmediately = false;
                }
                statusPanel.setBackground(new Color(errCol[0], errCol[1], errCol[2]));
                status.setForeground(Color.white);
                status.setText(NmsClientUtil.GetString("javaclient.topo.addnode.msg.processingreq"));
                
                // Without background processing, addTL1Node runs here on the event thread and its
                // reply is shown at once. With background processing, run() performs the same call
                // on a new thread and reads the request from the field p.
                String res = null;
                if(!returnImmediately) {
                	res = tl1ClientSocConn.addTL1Node(p);
                    // The reply's colour is chosen by the same "Successfully" substring test used
                    // in callBack.
                    if(res.indexOf("Successfully") != -1) {
                        statusPanel.setBackground(new Color(infCol[0], infCol[1], infCol[2]));
                        status.setForeground(Color.black);
                    }
                    else {
                        statusPanel.setBackground(new Color(errCol[0], errCol[1], errCol[2]));
                        status.setForeground(Color.white);
                    }
                    status.setText(res);
                    NmsClientUtil.normalCursor(this);                    
                }
                else {
                    // A new thread is started on each background Add. Each one reads the field p
                    // when it reaches addTL1Node, and a later click replaces that field.
                    thr = new Thread(this, "Add Node Sync Thread");
                    thr.start();
                }
            }
            
            else if(panel.getName().equals("corbaPanel")) {
                NmsClientUtil.busyCursor(this);
                if(!validateCORBAPanel()) {
                        NmsClientUtil.normalCursor(this);
                        return;
                }
                // Field-to-key mapping for the CORBA request: the tester field is sent as uClass
                // and the type as TYPE. rememberProps uses its own key names, which fillProperties
                // reads back.
                p.put("ORBHost", orbHost.getText().trim());
                p.put("ORBPort", orbPort.getText().trim());
                p.put("ORBClass", orbClass.getText().trim());
                p.put("nameRef", orbNameRef.getText().trim());
                p.put("interface", orbInterface.getText().trim());
                p.put("GroupName", moGrp.getText().trim());
                p.put("uClass", moTester.getText().trim());
                p.put("TYPE", moType.getText().trim());
                
                rememberProps.put("orbHost", orbHost.getText().trim());
                rememberProps.put("orbPort", orbPort.getText().trim());
                rememberProps.put("orbClass", orbClass.getText().trim());
                rememberProps.put("orbNameRef", orbNameRef.getText().trim());
                rememberProps.put("orbInterface", orbInterface.getText().trim());
                rememberProps.put("orbGrpName", moGrp.getText().trim());
                rememberProps.put("orbUClass", moTester.getText().trim());
                rememberProps.put("moType", moType.getText().trim());
                
                // The three status-poll values go into one Hashtable, wrapped in a single-element
                // Vector and sent under STATUSPOLL_COMMAND.
                Hashtable hash1 = new Hashtable();
                hash1.put("nameRef", statusPollNameRef.getText().trim());
                hash1.put("interface", statusPollInterface.getText().trim());
                hash1.put("operation", statusPollOperation.getText().trim());
                
                rememberProps.put("statusNameRef", statusPollNameRef.getText().trim());
                rememberProps.put("statusInterface", statusPollInterface.getText().trim());
                rememberProps.put("statusOperation", statusPollOperation.getText().trim());

                
                Vector vect1 = new Vector();
                vect1.add(hash1);
                
                // The data-collection pair is packed the same way and sent under DATAPOLL_OBJECT.
                Hashtable hash2 = new Hashtable();
                hash2.put("nameRef", dataColNameRef.getText().trim());
                hash2.put("interface", dataColInterface.getText().trim());
                
                rememberProps.put("datacolNameRef", dataColNameRef.getText().trim());
                rememberProps.put("datacolInterface", dataColInterface.getText().trim());

                
                Vector vect2 = new Vector();
                vect2.add(hash2);
                
                
                p.put("STATUSPOLL_COMMAND", vect1);
                p.put("DATAPOLL_OBJECT", vect2);
                // The dictionary value is fixed and not taken from any field.
                p.put("dictionary", "Adsl.xml");
                // Unlike SNMP and TL1, the background flag is always sent here as "true" or
                // "false". returnImmediately is not updated, so a later SNMP callBack still uses
                // the value from the last SNMP or TL1 add.
                if(processInBgCbox.isSelected()) {
                    p.put("Return Immediately After Submitting Request", "true");
                }
                else {
                    p.put("Return Immediately After Submitting Request", "false");
                }
                // Blocks the event thread until CORBAClientSocketConn returns its reply string.
                // The reply then selects the colours through the "Successfully" test.
                String str2 = CORBAClientSocketConn.getInstance().addCORBANode(p);
                if(str2.indexOf("Successfully") == -1) {
                    statusPanel.setBackground(new Color(errCol[0], errCol[1], errCol[2]));
                    status.setForeground(Color.white);
                }
                else {
                    statusPanel.setBackground(new Color(infCol[0], infCol[1], infCol[2]));
                    status.setForeground(Color.black);
                }
                NmsClientUtil.normalCursor(this);
                status.setText(NmsClientUtil.GetString(str2));
                // After each CORBA submit the tab returns to its first card, so the next Add
                // starts from the ORB properties.
                CardLayout cl = (CardLayout)(corbaPanel.getLayout());
                cl.show(corbaPanel, "corbaPage1");
            }
        }
        else if(source.equals(NmsClientUtil.GetString("javaclient.topo.addnode.clear"))) {
            // Resets only the selected tab's fields, but drops the remembered values of every tab.
            // After Clear, a new frame opens with defaults everywhere until the next Add.
            JPanel panel = (JPanel)tabPane.getSelectedComponent();
            rememberProps = null;
            if(panel.getName().equals("snmpPanel")) {
                ipv4.setSelected(true);
                ipv6.setSelected(false);
                nodeNameTxt.setText("");
                netmask1.setText("255");
                netmask2.setText("255");
                netmask3.setText("255");
                netmask4.setText("0");
                discoverCbox.setSelected(false);
                parentNetCbox.setSelected(true);
                overrideCbox.setSelected(false);
                updateCbox.setSelected(false);
                communityTxt.setText("public");
                portTxt.setText("161");
                v3Cbox.setSelected(false);
                usernameTxt.setText("");
                contextnameTxt.setText("");
                snmpPanel.repaint();
            }
            else if(panel.getName().equals("tl1Panel")) {
                tl1HostTxt.setText("");
                tl1mask1.setText("255");
                tl1mask2.setText("255");
                tl1mask3.setText("255");
                tl1mask4.setText("0");
                discUnreachableCbox.setSelected(false);
                discParentnetCbox.setSelected(true);
                tl1overrideCbox.setSelected(false);
                tl1UpdateCbox.setSelected(false);
                // Index 0 exists because setTheUI adds the TL1 tab only after putting at least one
                // device group into the combo.
                tl1GroupCombo.setSelectedIndex(0);
                tl1Panel.repaint();
            }
            else if(panel.getName().equals("corbaPanel")) {
                orbHost.setText("");
                orbPort.setText("");
                orbNameRef.setText("");
                orbInterface.setText("");
                orbClass.setText("");
                moGrp.setText("");
                moType.setText("");
                moTester.setText("");
                statusPollInterface.setText("");
                statusPollNameRef.setText("");
                statusPollOperation.setText("");
                dataColInterface.setText("");
                dataColNameRef.setText("");
                // A cleared CORBA tab always returns to the first card, matching its state when
                // the frame opens.
                CardLayout cl = (CardLayout)(corbaPanel.getLayout());
                cl.show(corbaPanel, "corbaPage1");
                corbaPanel.repaint();
            }
            // Every Clear ends with the status line back at its initial text and information
            // colours, and the normal cursor restored.
            statusPanel.setBackground(new Color(infCol[0], infCol[1], infCol[2]));
            status.setForeground(Color.black);            
            status.setText(NmsClientUtil.GetString("javaclient.topo.addnode.addnode"));
            NmsClientUtil.normalCursor(this);
        }
    }
    
    /**
     * Body of the background TL1 add started from actionPerformed. It shows the
     * background-processing message with the error colours, restores the normal cursor before the
     * blocking call so the frame stays usable, then calls addTL1Node with the field p. The reply
     * is shown with the information colours whatever its content.
     */
    public void run() {
        NmsClientUtil.busyCursor(this);
        statusPanel.setBackground(new Color(errCol[0], errCol[1], errCol[2]));
        status.setForeground(Color.white);            
        status.setText(NmsClientUtil.GetString("javaclient.topo.addnode.msg.processingbg"));
        NmsClientUtil.normalCursor(this);
        String ret = tl1ClientSocConn.addTL1Node(p);
        statusPanel.setBackground(new Color(infCol[0], infCol[1], infCol[2]));
        status.setForeground(Color.black);
        status.setText(ret);
    }
	
}
