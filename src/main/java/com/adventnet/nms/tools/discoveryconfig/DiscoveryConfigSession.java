/*
 * Serves a configuration tool's requests to read and save the discovery seed file. Either
 * setSeedFileDir or the constructor sets the shared root directory, loads server parameters and
 * caches whether community strings are stored encrypted. send decodes a client id and tool id from
 * each message. Tool 504 loads seed.file, decrypts its communities and fires a result event
 * holding the serialized SEED node. Tool 505 deserializes a node from the message, encrypts its
 * communities when needed, refreshes the SNMP user table and rewrites the seed file.
 */
package com.adventnet.nms.tools.discoveryconfig;

import com.adventnet.nms.runtimeconfig.MainScreen;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.ResultEventAdapter;
import com.adventnet.nms.util.ResultEventListener;
import com.adventnet.nms.util.ResultEventObject;
import com.adventnet.nms.util.SeedParser;
import com.adventnet.nms.util.SnmpUserTableUtility;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.security.authorization.Coding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

public class DiscoveryConfigSession extends ResultEventAdapter
{
    /**
     * Shared instance returned by getInstance, created on its first call.
     */
    static DiscoveryConfigSession discoveryConfigSession = null;
    private static String uiClassName = null;
    /**
     * Whether saved community strings are encrypted; set by setSeedFileDir or the constructor, and
     * false when the server parameters cannot be read.
     */
    private static boolean isEncrypt = false;
    /**
     * When null, the seed file is looked up as conf/seed.file under the working directory.
     */
    private static String seedFileDir = null;

    /**  
     * Sets the directory of the seed file. If it is not set, the seed file is taken
     * from the conf directory under the working directory.
     * @param dir the directory
     */
    public static void setSeedFileDir(String dir)
    {
        seedFileDir = dir;
        // The root is the parent of the given directory, so "/opt/app/conf" gives "/opt/app"; dir
        // must be non-null, since File rejects a null path.
        PureUtils.rootDir=new File(DiscoveryConfigSession.seedFileDir).getParent();
         try
         {
	        // A missing parameters file is not reported and simply leaves encryption off; other
	        // read errors are printed as well.
	        NmsUtil.readServerParams();//NO I18N
	        FrameworkAPI.initializeResourceBundle();
	        isEncrypt = NmsUtil.isStoreEncryptedFormat();//No I18N
	     }
	     catch(FileNotFoundException e)
	     {
	         isEncrypt = false;
	     }
	     catch(IOException e)
	     {
	         isEncrypt = false;
	         e.printStackTrace();
	     }  
    }

    public DiscoveryConfigSession(String uiClassName)
    {
        // The field is static, so each new instance replaces the UI class name for all instances.
        this.uiClassName = uiClassName;

        // Defaults are set up only when setSeedFileDir has not run first, since that method
        // already set the root and read the parameters.
        if (seedFileDir == null)
        {
            PureUtils.rootDir=getNMSHome();
            try
    	    {
    	        NmsUtil.readServerParams();//NO I18N
    	        FrameworkAPI.initializeResourceBundle();
    	        isEncrypt = NmsUtil.isStoreEncryptedFormat();//No I18N
    	    }
    	    catch (Exception e)
    	    {
    	        e.printStackTrace();
    	        isEncrypt = false;
    	    }   
        }
    }

    /**
     * Expects an int client id, then an int tool id, and for tool 505 an int length followed by
     * that many serialized bytes. Other client or tool ids are ignored without a reply, and any
     * exception is printed rather than thrown.
     */
    public void send(byte[] byteString)
    {
        try
        {
            ByteArrayOutputStream baos = null;
            DataOutputStream d_op=null;

            ByteArrayInputStream bais = new ByteArrayInputStream(byteString);
            DataInputStream d_ip=new DataInputStream(bais);

            int clientId = d_ip.readInt();

            // 600: configuration tools client
            if (clientId == 600)
            {
                int toolID = d_ip.readInt();

                switch(toolID)
                {
                    // 504: read the discovery configuration
                    case 504 :
                    {
                        /*  By default the seed file is read from the conf folder, */
                        /*  else from seedFileDir                                  */
                        String seedFile = null;
                        // With seedFileDir "/data" the path is "/data/seed.file"; otherwise it is
                        // the working directory plus "conf/seed.file".
                        if(seedFileDir != null)
                        {
                        seedFile = seedFileDir + File.separator + "seed.file";  //No I18N
                        }
                        else
                        	seedFile = getNMSHome() + File.separator + "conf" + File.separator + "seed.file"; //No I18N
                        
                        XMLDataReader xmlDataReader = new XMLDataReader(seedFile,false);
                        XMLNode rootNode = xmlDataReader.getRootNode();
                        // Decrypts in place before parsing, so both the user table lookup and the
                        // client see plain community strings.
                        if(NmsUtil.isStoreEncryptedFormat())
                        {
                            changeRootNodeWithDecryptOrEncryptValue(rootNode, false);
                        }
                        
                        SeedParser seedParser = new SeedParser(rootNode); 
                                                 
                        Vector SeedNodes = seedParser.getXMLNode("SEED"); //No I18N
                        // Runs before the emptiness check, so the user table is read even when the
                        // file has no SEED node.
                        SnmpUserTableUtility.selectFromUserTable(seedParser);

                        // With no SEED node no result event is fired, so the client gets no reply
                        // for this request.
                        if (SeedNodes != null && SeedNodes.size() > 0)
                        {
                            XMLNode rootNode1 = (XMLNode)SeedNodes.firstElement();
                            Vector childs = rootNode1.getChildNodes();

                            for(int i=0; i< childs.size(); i++)
                            {
                            }

                            byte[] nodeBytes = CommonUtil.serializeObject(rootNode1);
                            baos = new ByteArrayOutputStream();
                            d_op=new DataOutputStream(baos);
                            // Reply layout is tool id, byte count, then the serialized node; a
                            // 100-byte node gives a 108-byte reply.
                            d_op.writeInt(toolID);

                            d_op.writeInt(nodeBytes.length);
                            d_op.write(nodeBytes);
                            d_op.flush();

                            byte[] seedFile1 = baos.toByteArray();
                            d_op.close();
                            baos.reset();
                            baos.close();
                            ByteArrayInputStream bais1 = new ByteArrayInputStream(seedFile1);
                            // Passing the client id lets listeners route the reply back to the
                            // requesting client.
                            fireResultEvent(new ResultEventObject(this,bais1,clientId));
                        }
                        break;
                    }
                    // 505: save the discovery configuration
                    case 505:
                    {
                    	SeedParser seedParser=null;
                    	/*  By default the seed file is read from the conf folder, */
                        /*  else from seedFileDir                                  */
                    	if(seedFileDir != null)
                    		seedParser  = new SeedParser(seedFileDir + File.separator + "seed.file"); //No I18N
                        else
                        	seedParser  = new SeedParser(getNMSHome() + File.separator + "conf" + File.separator + "seed.file"); //No I18N
                    	
                        // The buffer size comes from the message; if fewer bytes follow, readFully
                        // throws and the catch below ends the save before anything is written.
                        int mlength=d_ip.readInt();
                        byte[] newXmlDataBytes = new byte[mlength];
                        d_ip.readFully(newXmlDataBytes);
                        XMLNode newRootNode = (XMLNode)CommonUtil.deSerializeObject(newXmlDataBytes);
                        Vector childs = newRootNode.getChildNodes();
                        for(int i=0; i< childs.size(); i++)
                        {
                        	if((XMLNode)childs.elementAt(i) == null)
                        		newRootNode.deleteChildNode((XMLNode)childs.elementAt(i)); 
                        } 
                        
                        for(int i=0; i< childs.size(); i++)
                        {
                            XMLNode aNode = (XMLNode)childs.elementAt(i);
                        }    
                        
                        // Uses the value cached at setup, whereas the read path asks NmsUtil again
                        // on every request.
                        if(isEncrypt)
                        {
                            changeRootNodeWithDecryptOrEncryptValue(newRootNode, true);
                        }
                        
                        // The parser was built from the file still on disk, so its entries are
                        // removed from the user table before the new node's entries are added and
                        // before the file is overwritten.
                        SnmpUserTableUtility.deleteFromUserTable(seedParser);
                        SnmpUserTableUtility.insertIntoUserTable(newRootNode);
                        
                        // The writer is constructed only for its effect of writing the node to
                        // seed.file, referencing seed.file.dtd.
                        if(seedFileDir != null)
                        	 new XMLDataWriter(seedFileDir + File.separator + "seed.file", newRootNode,"seed.file.dtd"); //No I18N
                        else
                        	 new XMLDataWriter(getNMSHome() + File.separator + "conf" + File.separator + "seed.file", newRootNode,"seed.file.dtd"); //No I18N
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        } 
    }

    /**
     * The flag shadows the field: true encodes each community value and prefixes "0x", and false
     * decodes only values that start with "0x", leaving plain ones unchanged. Only the root's
     * element children and the element children of TO_DISCOVERIP and NOT_TO_DISCOVERIP nodes are
     * visited. An exception stops the walk, so nodes already converted stay converted.
     */
    private void changeRootNodeWithDecryptOrEncryptValue(XMLNode rootNode, boolean isEncrypt)
    {
        Vector xmlNodes = rootNode.getChildNodes();
        try
        {
            for(int i=0; i< xmlNodes.size(); i++)
            {
                XMLNode xmlNode = (XMLNode)xmlNodes.elementAt(i);
                // node type 1: element node
                if(xmlNode == null || xmlNode.getNodeType() != 1)
                    continue;
                if(xmlNode.getNodeName().equals("DISCOVERY"))
                {
                    // DISCOVERY elements hold both a read and a write community, each converted
                    // separately and only when present.
                    String readCommunityValue = (String)xmlNode.getAttribute("READ_COMMUNITY");
                    if(readCommunityValue != null)
                    {
                        if(isEncrypt)
                            readCommunityValue = "0x"+Coding.convertToNewBase(readCommunityValue);
                        else
                        {
                            if(readCommunityValue.startsWith("0x"))
                                readCommunityValue = Coding.convertFromBase(readCommunityValue.substring(2));
                        }
                        xmlNode.setAttribute("READ_COMMUNITY",readCommunityValue);
                    }
                    String writeCommunityValue = (String)xmlNode.getAttribute("WRITE_COMMUNITY");
                    if(writeCommunityValue != null)
                    {
                        if(isEncrypt)
                            writeCommunityValue = "0x"+Coding.convertToNewBase(writeCommunityValue);
                        else
                        {
                            if(writeCommunityValue.startsWith("0x"))
                                writeCommunityValue = Coding.convertFromBase(writeCommunityValue.substring(2));
                        }
                        xmlNode.setAttribute("WRITE_COMMUNITY",writeCommunityValue);
                    }
                }
                else if((xmlNode.getNodeName().equals("TO_DISCOVERIP")) || (xmlNode.getNodeName().equals("NOT_TO_DISCOVERIP")))
                {
                    // Each IP entry under these nodes carries its own COMMUNITY attribute.
                    Vector xmlNodes1 = xmlNode.getChildNodes();
                    for(int j=0; j< xmlNodes1.size(); j++)
                    {
                        XMLNode xmlNode1 = (XMLNode)xmlNodes1.elementAt(j);
                        if(xmlNode1 == null || xmlNode1.getNodeType() != 1)
                            continue;
                        String communityValue = (String)xmlNode1.getAttribute("COMMUNITY");
                        if(communityValue != null)
                        {
                            if(isEncrypt)
                                communityValue = "0x"+Coding.convertToNewBase(communityValue);
                            else
                            {
                                if(communityValue.startsWith("0x"))
                                    communityValue = Coding.convertFromBase(communityValue.substring(2));
                            }
                            xmlNode1.setAttribute("COMMUNITY",communityValue);
                        }
                    }
                }
            }
        }
        catch(Exception ee)
        {
            // The error is reported on standard error and the method returns normally, so the
            // caller goes on with a partly converted tree.
            System.err.println(NmsUtil.GetString("tools_source.discoveryConfigurator.decrpt.error"));
            ee.printStackTrace();
        }
    }


    /**
     * Returns eight zero bytes whatever the input; requests are handled only through send.
     */
    public byte[] syncSend(byte[] b)
    {
        return new byte[8];
    }

    String getNMSHome()
    {
	// The working directory serves as the home directory for all default paths.
	return System.getProperty("user.dir");   // NO I18N
	
    }

    public static DiscoveryConfigSession getInstance()
    {
        // The first call fixes the UI class name used for the shared instance.
        if(discoveryConfigSession == null)
            discoveryConfigSession = new DiscoveryConfigSession("com.adventnet.nms.tools.discoveryconfig.CommonBuilderUIStandAloneImpl");//No I18N

        return discoveryConfigSession;
    }
    public void deRegister(ResultEventListener listener)
    {
        super.deRegister(listener);
        // Ends the whole JVM after removing the listener whenever the main screen has flagged
        // exit.
        if(MainScreen.exit)
            System.exit(0);
    }
}
