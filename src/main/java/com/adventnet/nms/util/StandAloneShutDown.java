/*
 * Shuts down a running server from the command line over one of three channels. First it sends a
 * TCP request framed as length-prefixed NmsPDU packets. If that fails, it probes the web server on
 * a helper thread. When the probe succeeds it calls the shutdown servlet over HTTP or HTTPS; when
 * it does not, it calls a remote ShutDownAPI looked up through RMI. main parses six option strings
 * and passes them to shutDownServer, which resolves the host and picks a password form: text
 * encrypted by the crypto API when one exists, otherwise a key derived from a server-issued
 * challenge. The probe thread (run) and the polling loop (checkConnection) share the
 * connectionEstablished and checkConnectionInProgress fields.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.admin.ShutDownAPI;
import com.adventnet.nms.admin.ShutDownException;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.startnms.GenericConstants;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authentication.AuthenticationAPI;
import com.adventnet.security.authentication.AuthenticationException;
import com.adventnet.security.crypto.CryptoGraphAPI;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.rmi.ConnectException;
import java.rmi.Naming;

/**
* This class does a stand alone shutdown of the web nms server
*/

public class StandAloneShutDown implements Runnable, GenericConstants {
    /**
     * Passed to ParseOptions in main; the option order here matches optionStrings there.
     */
    static String Usage = NmsUtil.GetString("java StandAloneShutDown [-h host] [-wp webServerPort] [-rp rmiRegPort] [-tp tcpPort] [-u username] [-p password]");

    /**
     * Platform line separator, used only to space console output.
     */
    private static String NL = System.getProperty("line.separator");

    private String host         = null;
    private String webServerPort = null;
    private String rmiRegPort   = null;
    private String tcpPort      = null;
    private String user         = null;
    private String password     = null;
    /**
     * The probe thread started by checkConnection; run() sets connectionEstablished to true only
     * when the web server check returns without an exception.
     */
    private Thread checkConnection = null;
    private boolean connectionEstablished = false;
    /**
     * Static so initialize() runs once per JVM; it stays false if initialize() failed, so the next
     * shutDownServer call retries it.
     */
    private static boolean isInitialized = false;

    /**
     * timeOut is in seconds and sleepPeriod in milliseconds, so retry = 60 * 1000 / 250 = 240
     * polling passes, about one minute; changing either value rescales the wait.
     */
    private int timeOut         = 60;
    private int sleepPeriod     = 250;
    private int retry           = timeOut * 1000/sleepPeriod;

    /**
     * Starts true and is cleared only in run()'s finally block, which is what ends the polling
     * loop early.
     */
    private boolean checkConnectionInProgress = true;
    /**
     * Filled from NmsUtil.getProtocolName() in shutDownServer and used as the URL scheme; "https"
     * also switches connections to SSLUtil.
     */
    private String protocolName = "";

    /**
     * Starts run() on a new thread, then polls every 250 ms and prints a dot every fourth pass,
     * roughly once per second. The checkConnection field is non-null once assigned, so without an
     * early return the loop ends only when k reaches retry (240 passes).
     */
    private void checkConnection() {
        int k = 0;
        System.out.print(NL+NmsUtil.GetString("Trying to connect to web server ."));
        checkConnection = new Thread(this,"checkconnection");
        checkConnection.start();
        do {
            // run() has finished; connectionEstablished now tells the caller whether the probe
            // succeeded.
            if(!checkConnectionInProgress) {
                return;
            }
            if(k%4==0) {
                System.out.print(".");
            }
            try {
                Thread.sleep(sleepPeriod);
            }
            catch(InterruptedException ie) {
                // An interrupt ends the wait and leaves the probe thread and connectionEstablished
                // as they are.
                return;
            }
            k++;
        }
        while(k < retry || checkConnection == null);

        // The timeout was reached while the probe was still running; the thread is forcibly ended,
        // so connectionEstablished stays false.
        checkConnection.stop();
        System.out.println(". "+NmsUtil.GetString("failed")+NL);

    }

    /**
     * Tries TCP when host and tcpPort are non-blank and stops if it succeeds. Then, when
     * webServerPort is non-blank, it probes the web server. RMI is used only if no web connection
     * was made, and the servlet only if one was. If host is blank or no port applies, the method
     * returns without contacting anything, and main still reports success.
     */
    public void shutDownServer(String host, String serverPort,
                                 String rpcPort,
                               String tcpPort, String userName,
                               String password) throws Exception {
        try {
            if( !isInitialized ) {
                initialize();
            }

            InetAddress inetaddr = null;
            // this is being done to check whether the host is valid or not
            inetaddr = InetAddress.getByName(host);
            // Stores the resolved name, so URLs and sockets below use it; the checkStr(host) tests
            // further down read the parameter, not this field.
            this.host = inetaddr.getHostName();
            this.webServerPort = serverPort;
            this.rmiRegPort    = rpcPort;
            this.tcpPort       = tcpPort;
            this.user          = userName;
            this.password      = password;
            // A non-null crypto makes both TCP and RMI send crypto.enCrypt(password) instead of a
            // challenge-derived key.
            this.crypto          = NmsUtil.getCryptoGraphAPI();
        }
        catch( UnknownHostException uhe ) {
            // throw the eXception
            throw uhe;
        }
        catch( Exception ex ) {
            // Anything other than an unknown host is printed, and the method goes on with
            // whichever fields were already set.
            ex.printStackTrace();
        }
        protocolName = (NmsUtil.getProtocolName()).trim();
        if(protocolName.equalsIgnoreCase("https")) {
            try {
                SSLUtil.loadSSLUtil();
            } catch(Exception ex) {
                NmsUtil.GetString("Please provide necessary permissions in the java.policy file. For details on exception refer the logs");
                ex.printStackTrace();
            }
        }
        try {
            // tcpShutDown either returns true or throws, so reaching return here means the server
            // acknowledged the request without one of the three failure codes.
            if(checkStr(host) && checkStr(tcpPort)) {

                if(tcpShutDown()) { // done throught tcp
                    return;
                }
            }
        }
        catch(Exception ex) {
            // A ShutDownException is the server rejecting the credentials and ends the whole
            // attempt. Other errors, such as a refused connection or a non-numeric tcpPort, fall
            // through to the web and RMI channels.
            if(ex instanceof ShutDownException) {
                throw ex;
            }
            // unable to shutdown through tcp port
            // so continue with other parts of the procedure
        }

        if(checkStr(host) && checkStr(webServerPort)) {
            System.out.println(NmsUtil.GetString("Trying to ShutDown thru the Web Server")+NL);
            // Blocks for up to about 60 seconds while the probe thread runs.
            checkConnection();

            if( !connectionEstablished ) {
                System.out.println(NmsUtil.GetString("Could not establish connection to Web Server"+
                                        " at host ")+
                                            host + NL);
            }
        }     //fallback case to see whether connection has been
        // established

        if( !connectionEstablished  && checkStr(host) &&
                checkStr(rmiRegPort)) { // by next step

            // Reached only when the web probe failed or webServerPort was blank; a normal return
            // from rmiShutDown counts as success, and its exceptions propagate to main.
            System.out.println(NmsUtil.GetString("Trying to ShutDown using remote API")+NL);

            try {
                rmiShutDown();
                return;
            }
            catch(ConnectException conex) {
                throw conex;
            }
        }

        if( connectionEstablished ) {

            System.out.println(NmsUtil.GetString(
                    "Trying to Shut down the server ... ")+NL);

            String urlString =  protocolName +"://"+ host + ":" + webServerPort
                    + "/admin_servlets/com.adventnet.nms.servlets.ShutDown?confirm=yes";
            URL url = null;
            String response = "";
            URLConnection urlconnection = null;
            boolean flag  = false;
            boolean flag1 = false;
            try {
                url = new URL(urlString);
                if(protocolName.equalsIgnoreCase("https")) {
                    urlconnection = SSLUtil.getHttpsURLConnection(url);
                } else {
                    urlconnection = url.openConnection();
                }
                // Credentials go as request headers with the password exactly as given, not passed
                // through crypto or a challenge key.
                urlconnection.setRequestProperty("userName",user);
                urlconnection.setRequestProperty("password",password);
                InputStream ins=urlconnection.getInputStream();
                BufferedReader dis =
                    new BufferedReader(new InputStreamReader(ins));
                String line;
                // The first line containing one of the three markers ends the loop, so at most one
                // flag is set. If no line matches, the whole body is read and the method returns
                // as if it had succeeded.
                while((line=dis.readLine())!=null) {
                    // basic string indexof based parsing
                    if( line.indexOf("unAuthorized")  != -1 ) {
                        flag = true;
                        break;
                    }
                    if( line.indexOf("unAuthenticated")
                                                     != -1 ) {
                        flag1 = true;
                        break;
                    }
                    if( line.indexOf("successfully")
                                                     != -1 ) {
                        break;
                    }
                }
            }
            catch(MalformedURLException mue) {
                mue.printStackTrace();
                // A malformed URL becomes a generic Exception carrying only the localized text.
                throw (new Exception(NmsUtil.GetString("Invalid URL")));
            }
            catch( java.net.ConnectException ce ) {
                throw ce;
            }
            catch( UnknownHostException uhe ) {
                throw uhe;
            }
            catch( IOException ioex ) {
                // Other I/O failures are rewrapped, keeping only the message.
                throw ( new Exception ( ioex.getMessage() ) );
            }
            if( flag ) {
                throw new ShutDownException(NmsUtil.GetString("Authorization failed for user ")+
                                                            user+
                                NmsUtil.GetString(" to do "+
                                                            "the requested operation"),null,
                                                        ShutDownException.AUTHORIZATION_FAILURE);
            }

            if( flag1 ) {
                throw new ShutDownException(NmsUtil.GetString("Authentication failed for user ") +
                        user + ". "+
                                        NmsUtil.GetString("Please verify the user name and password")
                                                , null, ShutDownException.AUTHENTICATION_FAILURE);
            }
        }  // if connection has been established
    }

    /**
     * Chooses the password form, looks up ShutDownAPI in the registry at host:rmiRegPort, and
     * calls it. isCommunicationOk separates failures before the lookup completes, which propagate,
     * from later non-ShutDownException failures of the remote call, which are ignored so that the
     * method returns normally.
     */
    private void rmiShutDown() throws Exception {
        String uri                = null;
        String password4Rmi       = null;

        ShutDownAPI shutDownApi   = null;
        if (crypto != null) {
            password4Rmi = crypto.enCrypt(password);
        }
        else {
            try {
                password4Rmi = getKeyForPassword(user);
            }
            catch (ConnectException ce) {
                throw ce;
            }
        }
        // Reached when neither crypto nor the challenge exchange produced a key; fails before any
        // shutdown lookup.
        if( password4Rmi == null ) {
            throw new ShutDownException( NmsUtil.GetString("Error while authenticating user"), null,
                                        ShutDownException.AUTHENTICATION_FAILURE );
        }
        boolean isCommunicationOk = false;

        uri = "rmi://"+host+":"+rmiRegPort+"/ShutDownAPI";

        try {
            shutDownApi = (ShutDownAPI) Naming.lookup( uri );
            isCommunicationOk = true;
            shutDownApi.shutDownServer(user,password4Rmi);
        }
        catch(ShutDownException sde) {
            // Authentication and authorization codes are rethrown with a message naming the user,
            // keeping the server's error code; any other code is rethrown unchanged.
            if (sde.getErrorCode() == ShutDownException.AUTHENTICATION_FAILURE) {
                                throw new ShutDownException(NmsUtil.GetString("Authentication failed for user ") +
                                                                user + ". "+
                                                NmsUtil.GetString("Please verify the user name and password")
                                                                        , null,
                                                                sde.getErrorCode());
                        }
                        if(sde.getErrorCode() ==
                                        ShutDownException.AUTHORIZATION_FAILURE) {
                        throw new ShutDownException(NmsUtil.GetString("Authorization failed for user ")+
                                                            user+
                                NmsUtil.GetString(" to do "+
                                                            "the requested operation"),null,
                                                        sde.getErrorCode());
                        }
                        throw sde;
        }
        catch( Exception ex ) {
            // Exceptions thrown inside the ShutDownException handler above are not caught here;
            // only lookup failures and other remote errors arrive.
            if( !isCommunicationOk ) {
                throw ex;
            }

        }
    }

    /**
     * Looks up NmsAuthenticationAPI on the same registry, asks it for a challenge for the user
     * field, and derives the key from the user and password fields with AuthUtil.getChallengeKey.
     */
    private String getKeyForPassword( String userName) throws Exception {
        AuthenticationAPI objAuth = null;
        try {
            objAuth = (AuthenticationAPI)Naming.lookup(
                            "rmi://"+host+":"+rmiRegPort+"/NmsAuthenticationAPI");

        }
        catch(ConnectException ce) {
            // ConnectException passes through untouched so rmiShutDown and shutDownServer can
            // rethrow it; other lookup failures become an Exception naming the host.
            throw ce;
        }
        catch(Exception ex) {
            throw new Exception(NmsUtil.GetString("Can not connect to host : ")+
                                    host + " . " +
                                    NmsUtil.GetString("Error message given was ") +
                                    ex.getMessage());
        }

        try {
            String challenge = objAuth.getChallenge( user );
            return AuthUtil.getChallengeKey( user , password , challenge);
        }
        catch(AuthenticationException ae) {
            // Every failure after the lookup, authentication or otherwise, becomes
            // AUTHENTICATION_FAILURE, which rmiShutDown does not catch.
            throw new ShutDownException( NmsUtil.GetString("Authentication failed"), null,
                                        ShutDownException.AUTHENTICATION_FAILURE );
        }
        catch(Exception ex) {
            // some other exception
            throw new ShutDownException( NmsUtil.GetString("Error while authenticating user"),
                                        null, ShutDownException.AUTHENTICATION_FAILURE );
        }
    }


    /**
     * Opens one socket for the whole exchange. Unless crypto is set, it first gets a challenge
     * over that socket, then sends SHUTDOWN_BE_SERVER with the user and key. It returns true
     * unless it throws, including when the reply has a different id or an unlisted result code.
     */
    private boolean tcpShutDown() throws Exception {

        Socket socket = null;

        try {
            InetAddress ipAddress = InetAddress.getByName(host);
            // A non-numeric port throws NumberFormatException here; the catch below prints a
            // message and rethrows it, and shutDownServer then falls back.
            int port = (new Integer(tcpPort)).intValue();
            socket = new Socket(ipAddress,port);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            String key4Password = null;
            if (crypto != null) {
                key4Password = crypto.enCrypt(password);
            }
            else {
                // request a challenge for the password key
                dos.writeInt(GET_AUTH_CHALLENGE);
                dos.writeUTF(user);
                // Challenge request payload: an int GET_AUTH_CHALLENGE and the UTF user name, sent
                // with id GENERIC_ID and unique id "0".
                NmsPDU nmsPdu = new NmsPDU("GENERIC_ID", "0", bos.toByteArray());
                sendNmsPDU(nmsPdu, socket);
                nmsPdu = receiveNmsPDU(socket);

                String id = nmsPdu.id;
                String uniqueId = nmsPdu.uniqueID;
                byte[] data = nmsPdu.data;
                String challenge = null;
                // A challenge is read only when the reply carries GENERIC_ID and echoes
                // GET_AUTH_CHALLENGE. A short reply ends in EOFException, leaving challenge null,
                // which becomes an authentication failure with code -1.
                if (id.equals("GENERIC_ID")) {
                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                    int type = dis.readInt();
                    if (type == GET_AUTH_CHALLENGE) {
                        try {
                            challenge = dis.readUTF();
                        }
                        catch (EOFException ioe) {}
                    }
                }
                if (challenge != null) {
                    key4Password = AuthUtil.getChallengeKey(user, password, challenge);
                }
                else {
                    throw  new ShutDownException(NmsUtil.GetString("Authentication failed for user ") +
                                                    user + ". "+
                                                    NmsUtil.GetString("Please verify the user name and password")
                                , null, -1);
                }
            }
            // shutdown request
            ByteArrayOutputStream bostream = new ByteArrayOutputStream();
            DataOutputStream dstream = new DataOutputStream(bostream);
            // Shutdown payload layout: an int request type, then the UTF user, then the UTF key.
            dstream.writeInt(SHUTDOWN_BE_SERVER);
            dstream.writeUTF(user);
            dstream.writeUTF(key4Password);
            NmsPDU nmsPDU = new NmsPDU("GENERIC_ID","0",
                                bostream.toByteArray());
            sendNmsPDU(nmsPDU, socket);
            nmsPDU = receiveNmsPDU(socket);
            String id = nmsPDU.id;
            byte[] data = nmsPDU.data ;
            if(id.equals("GENERIC_ID")) {
                DataInputStream dsdis = new DataInputStream(new ByteArrayInputStream(data));
                // Reply layout: an int echoing the request type followed by an int result code;
                // only the three failure codes below throw.
                int numRequest = dsdis.readInt();
                int result = dsdis.readInt();
                if(numRequest == SHUTDOWN_BE_SERVER) {
                    switch (result) {
                        case SHUTDOWN_AUTHENTICATION_FAILED:
                             throw  new ShutDownException(NmsUtil.GetString("Authentication failed for user ") +
                                                    user + ". "+
                                                    NmsUtil.GetString("Please verify the user name and password")
                                , null, -1);
                        case SHUTDOWN_AUTHORIZATION_FAILED:
                            throw new ShutDownException(NmsUtil.GetString("Authorization failed for user ")+
                                                            user+
                                NmsUtil.GetString(" to do "+
                                                            "the requested operation"),null,-1);
                        case SHUTDOWN_UNKNOWN_ERROR:  throw new ShutDownException(NmsUtil.GetString("There was a problem in Shutting Down the Web NMS server. Please refer Log files"), null, -1);
                    }
                }
            }
        }
        catch (Exception ex) {
            // Printed for every failure, including the ShutDownExceptions thrown above, before the
            // exception is rethrown.
            System.out.println(NmsUtil.GetString("Could not Shutdown the server through TCP from the host ")+host+NL);
            throw ex;
        }
        finally {
            // The socket is closed on every path; close errors are discarded so they cannot hide
            // the original exception.
            if(socket != null){
                try{
                    socket.close();
                }
                catch(Exception ex) {
                    // ignore as socket not closed or freed
                }
            }
        }
        return true;
    }



    /**
     * Writes one frame: a 4-byte big-endian length, then the serialized PDU. A 37-byte PDU becomes
     * 41 bytes on the wire.
     */
    private void sendNmsPDU(NmsPDU nmsPDU, Socket socket) throws Exception{

        try{
            byte[] data = NmsPDU.serializeNmsPDU(nmsPDU);

            DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
            int Size = data.length;
            dos.writeInt(Size);
            dos.write(data, 0, Size);
            dos.flush();
        }
        catch(Exception e){
            throw (e);
        }
    }

    /**
     * Blocks until the first byte arrives or the stream ends, then reads one length-prefixed frame.
     * There is no timeout, so a server that never replies blocks this call indefinitely.
     */
    private NmsPDU receiveNmsPDU(Socket socket) throws Exception{

        try{
            PushbackInputStream pis = new PushbackInputStream(socket.getInputStream());
            DataInputStream dis = new DataInputStream(pis);
            // The first byte is read and pushed back so the length prefix stays whole for readInt.
            // The pushed-back byte makes available() at least 1, so the sleep loop exits on its
            // first check.
            int first = pis.read();
            if (first < 0) {
                throw new EOFException();
            }
            pis.unread(first);

            int count = dis.available();
            while( count <= 0 ) {
                Thread.sleep(100);
                count = dis.available();
            }
            int Size = dis.readInt();
            byte byteArr[] = new byte[Size];
            // readFully waits until all Size bytes arrive and throws EOFException if the stream
            // ends first.
            dis.readFully(byteArr);
            return NmsPDU.deSerializeNmsPDU(byteArr);
        }

        catch(Exception e){
            throw (e);
        }
    }

    /**
     * Assigned in shutDownServer from NmsUtil.getCryptoGraphAPI(); null selects the challenge-key
     * path in tcpShutDown and rmiShutDown.
     */
    private CryptoGraphAPI crypto = null;
    private int count = 0;


    /**
     * Runs on the probe thread. It sets connectionEstablished only when checkWebServerConnection
     * returns normally, and its finally block clears checkConnectionInProgress in every case so
     * the polling loop stops.
     */
    public void run() {

        try {

            (new CheckWebServerConnection()).checkWebServerConnection(host, webServerPort);
            connectionEstablished = true;
            System.out.println(". "+NmsUtil.GetString("connected")+NL);
        }
        catch(Exception ex) {
            System.out.println(". "+NmsUtil.GetString("failed")+NL);
        }
        finally {
            checkConnectionInProgress = false;
        }
    }

      /**
       *  ShutdownServer
       *  @param args Takes in arguments for the shutdown
       */

    public static void main(String[] args) {

        // Index maps to shutDownServer's parameters: 0 host, 1 web server port, 2 RMI registry
        // port, 3 TCP port, 4 user, 5 password. ParseOptions fills optionArgs in place, and
        // options not given stay null.
        String[] optionStrings = { "-h" , "-wp", "-rp" ,
                                          "-tp" ,"-u", "-p"};
        String[] optionArgs = { null, null , null , null, null, null};

        new ParseOptions(args, optionStrings, optionArgs, Usage);

        try {
            // After a successful initialize, isInitialized is true and shutDownServer skips it.
            initialize();
            StandAloneShutDown outHandle = new StandAloneShutDown();
            outHandle.shutDownServer( optionArgs[0], optionArgs[1],optionArgs[2],optionArgs[3],
                                optionArgs[4],optionArgs[5]);
            // Printed whenever shutDownServer returns without throwing, including when no channel
            // applied.
            System.out.println(NmsUtil.GetString("The WebNMSServer on host")+ " \"" +
                            optionArgs[0] + "\" " +  NmsUtil.GetString("was successfully shutdown"));

        }
        catch(ShutDownException ex) {
            // Both handlers print only the message to standard error; the process exits normally
            // either way.
            message(ex.getMessage());
        }
        catch(Exception ex) {
            message(ex.getMessage());
        }

    }


    /**
     * The webnms.rootdir system property, when set, replaces PureUtils.rootDir before the server
     * parameters and resource bundle are loaded. Any failure is printed, and isInitialized stays
     * false.
     */
    static void initialize() {
        try {
            String rootDir = System.getProperty("webnms.rootdir");
            if(rootDir != null) {
                PureUtils.rootDir = rootDir;
            }
            NmsUtil.readServerParams();
            FrameworkAPI.initializeResourceBundle();
            isInitialized = true;
        }
        catch (Exception e)  {
           message(e.getMessage());
        }
    }

    static void message(String Msg) {
        System.err.println(Msg+"\n");
    }

    /**
     * Returns false for null, empty or whitespace-only strings; for example, "  " gives false and
     * " 9090 " gives true.
     */
    private boolean checkStr(String str1) {
        if( str1!= null && str1.trim().length() > 0) {
            return true;
        }
        return false;
    }


}
