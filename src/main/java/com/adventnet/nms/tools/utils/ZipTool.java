/*
 * Builds a zip or jar archive at a given path by adding files, in-memory text, XML nodes and whole
 * directory trees to it as entries. The constructor opens a single output stream chosen by the
 * type string. The add methods work out an entry name with '/' separators, open an entry on that
 * stream and copy the bytes in. The directory methods walk trees, either through getDirList
 * filling the shared dirList field or by recursion, and pass each file to addFile, stopping at the
 * first false result. stopZipProcess finishes the archive and must come after all adds; on an I/O
 * failure, handleException asks the user, in a way chosen by mode, whether to continue, and that
 * answer becomes the add method's result.
 */
package com.adventnet.nms.tools.utils;

import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

public class ZipTool  {
    
    /**
     * Only the stream matching type is opened, and the other stays null; every write below picks
     * its stream by testing type again.
     */
    private ZipOutputStream zipStream;
    
    private JarOutputStream jarStream;
    
    private String type =null;
    
    private String fileName =null;
    
    /**
     * Holds subdirectory paths gathered by getDirList; the flat addDirectory overloads reset it
     * before each walk because getDirList only appends.
     */
    Vector dirList=null;
    
    /**
     * Compared by canonical path in addFile so that the archive never gets added to itself.
     */
    private File zipFile=null;
    
    /**
     * "UI" or "NONUI" (any case) makes handleException prompt the user; the empty default makes
     * every failure return false without asking.
     */
    private String mode="";
    
    private BufferedReader reader = null;
    
    /** Creates a new instance of ZipTool **/
    public ZipTool(String fileName, String type){
        this.type=type;
        this.fileName=fileName;
        try {
            // Only the local copy is trimmed and stripped of a trailing separator, e.g.
            // "out/a.zip/" becomes "out/a.zip"; the fileName field keeps the raw value, and
            // addDirectory compares against that field.
            fileName=fileName.trim();
            if(fileName.endsWith(File.separator)) {
                fileName=fileName.substring(0, fileName.length()-1);
            }
            zipFile=new File(fileName);
            // The match is exact after trimming, so "ZIP" opens neither stream.
            if( type.trim().equals("zip") ) {
                zipStream = new ZipOutputStream(new FileOutputStream(zipFile));
            }
            else if(type.trim().equals("jar")) {
                jarStream = new JarOutputStream(new FileOutputStream(zipFile));
            }
        }
        catch(Exception e) {
            // A failure to open is only printed, and the object is still built with a null stream.
            System.out.println(" Error in creating the Stream " +e.getMessage() );
            e.printStackTrace();
        }
    }
    
    public ZipTool(String fileName, String type, String mode){
         this(fileName,type);
         // Set after delegation, so only this constructor enables the prompting modes of
         // handleException.
         this.mode=mode;
    }
    
    public boolean addFile(String name) {
        // A null destination keeps the path as given in the entry name, e.g. "conf/a.xml" stays
        // "conf/a.xml".
        return addFile(name, null);
    }
    
    /**
     * Archives File ( Input parameter is a fileName or
     *  file name with relative path)
     */
    public boolean addFile(String sourceFile, String destinationDir) {
        boolean flag   = false;
        String   entryName    = null;
        FileInputStream in  = null;
        String temp = null;
        
        File source = new File(sourceFile);
        String fileName = source.getName();
        
        try {
            // Missing sources and the archive itself are skipped but report success, so directory
            // loops keep going.
            if(source.exists()){
                if(source.getCanonicalPath().equals(zipFile.getCanonicalPath())){
                    return true;
                }
            }
            else
                return true;
            
            in = new FileInputStream(source);
            // Example on a system with '/' as separator, for "x/a.xml": a null destination gives
            // "x/a.xml", a blank one gives "a.xml", and "./lib" gives "./lib/a.xml", which the
            // prefix strip turns into "lib/a.xml".
            if( destinationDir == null) {
                entryName = sourceFile;
            }
            else if(destinationDir.trim().length() == 0){
                entryName = new File(sourceFile).getName();
            }
            else {
                temp = destinationDir;
                if(temp.endsWith(File.separator))
                    entryName=temp+fileName;
                else
                    entryName=temp+File.separator+fileName;
                String STR = "."+File.separator;
                if(entryName.startsWith(STR))
                    entryName = entryName.substring(STR.length());
                //The file name should be created only with forwardslash ('/')
            }
            // The platform separator becomes '/', so on Windows "lib\a.xml" is stored as
            // "lib/a.xml".
            entryName = entryName.replace(File.separatorChar, '/');
            if( type.trim().equals("zip")) {
                ZipEntry entry = new ZipEntry(entryName);
                // putNextEntry closes any entry still open, so adds need no closeEntry between
                // them; a duplicate entry name throws ZipException.
                zipStream.putNextEntry(entry);
            }
            else if( type.trim().equals("jar")) {
                JarEntry jEntry = new JarEntry(entryName);
                jarStream.putNextEntry(jEntry);
            }
            
            byte[] buff = new byte[1024];
            int cont = 0;
            // read returns -1 only at end of file, so the loop copies the whole source in
            // 1024-byte chunks and flushes after each one.
            while ( ( cont = in.read(buff)) >= 0)  {
                if(type.trim().equals("zip")){
                    zipStream.write(buff,0,cont);
                    zipStream.flush();
                }
                else if(type.trim().equals("jar")){
                    jarStream.write(buff,0,cont);
                    jarStream.flush();
                }
            }
            flag = true;
        }
        catch (ZipException ze) {
            // The user's answer becomes the result, and true lets a directory walk go on past this
            // file.
            flag = handleException(ze);
        }
        catch(IOException ioe) {
            flag = handleException(ioe);
        }
        finally{
            // The source stream is closed whether or not the copy worked; the archive stream stays
            // open for the next entry.
            try{
                if(in!=null)
                    in.close();
            }catch(IOException ioe){
                System.out.println("Error while closing stream");
                ioe.printStackTrace();
            }
        }
        return flag;
    }
    
    /**
     * Archives File ( Input is a StringBuffer, given as file contents.)
     *  file name with relative path, if any.)
     */
    
    public boolean addFile(StringBuffer sb, String fileName, String relative) {
        boolean flag   = false;
        String   entryName    = null;
        
        // sb must not be null, because it is read before the try block.
        String content = sb.toString();
        try {
            
            // A null or blank relative leaves fileName unchanged; otherwise the rules match the
            // path-based overload, including stripping a leading "./".
            if(relative!=null && !relative.trim().equals("")){
                if(relative.endsWith(File.separator))
                    entryName = relative+fileName;
                else
                    entryName = relative+File.separator+fileName;
                
                String STR = "."+File.separator;
                if(entryName.startsWith(STR))
                    entryName = entryName.substring(STR.length());
            }
            else{
                entryName = fileName;
            }
            entryName = entryName.replace(File.separatorChar, '/');
            if( type.trim().equals("zip")) {
                ZipEntry entry = new ZipEntry(entryName);
                zipStream.putNextEntry(entry);
            }
            else if( type.trim().equals("jar")) {
                JarEntry jEntry = new JarEntry(entryName);
                jarStream.putNextEntry(jEntry);
            }
            
            // getBytes uses the platform default charset, so the stored bytes of non-ASCII text
            // depend on the JVM's encoding.
            byte[] buff = content.getBytes();
            if(type.trim().equals("zip")){
                zipStream.write(buff,0, buff.length);
                zipStream.flush();
            }
            else if(type.trim().equals("jar")){
                jarStream.write(buff,0,buff.length);
                jarStream.flush();
            }
            flag = true;
        }
        catch (ZipException ze) {
            flag = handleException(ze);
        }
        catch(IOException ioe) {
            flag = handleException(ioe);
        }
        return flag;
    }
    
    /**
     * Archives File ( Input is a XMLNode, given as file contents.)
     *  file name with relative path, if any.)
     */
    
    public boolean addFile(XMLNode node, String fileName, String relative) {
        boolean flag   = false;
        String   entryName    = null;
        
        try {
            
            if(relative!=null && !relative.trim().equals("")){
                if(relative.endsWith(File.separator))
                    entryName = relative+fileName;
                else
                    entryName = relative+File.separator+fileName;
                
                String STR = "."+File.separator;
                if(entryName.startsWith(STR))
                    entryName = entryName.substring(STR.length());
            }
            else{
                entryName = fileName;
            }
            entryName = entryName.replace(File.separatorChar, '/');
            if( type.trim().equals("zip")) {
                ZipEntry entry = new ZipEntry(entryName);
                zipStream.putNextEntry(entry);
            }
            else if( type.trim().equals("jar")) {
                JarEntry jEntry = new JarEntry(entryName);
                jarStream.putNextEntry(jEntry);
            }
            // The node is turned into text in memory and then into default-charset bytes; unlike
            // the other overloads, there is no flush after the write.
            StringWriter sw=new StringWriter();
            // Writing happens in the XMLDataWriter constructor
            new XMLDataWriter(sw,node);
            byte[] buff = sw.toString().getBytes();
            if(type.trim().equals("zip")){
                zipStream.write(buff,0, buff.length);
            }
            else if(type.trim().equals("jar")){
                jarStream.write(buff,0,buff.length);
            }
            flag = true;
        }
        catch (ZipException ze) {
            flag = handleException(ze);
        }
        catch(IOException ioe) {
            flag = handleException(ioe);
        }
        return flag;
    }
    
    /**
     * This method takes the filter criteria for getting the List of files from the source Directory.
     * The method uses addFile method for compressing the files.
     *
     */
    
    public boolean addDirectory( String dirName, boolean subDir, String filter){
        // The cast selects the Vector overload, since a bare null would match both the Vector and
        // the String four-argument versions.
        return addDirectory(dirName, subDir, filter, (Vector)null);
    }
    
    public boolean addDirectory( String dirName, boolean subDir, String filter, Vector fileTypes){
        File dir = new File(dirName);
        MyFileFilter myfilter = new MyFileFilter(false,filter,fileTypes);
        // Only this top-level listing is filtered here; getDirList collects subdirectories without
        // the filter.
        String files[]= dir.list(myfilter);
        dirList=new Vector(1);
        getDirList(dirName);
        
        if(files!=null)
            for( int i=0; i < files.length ;i++) {
                // Top-level files get a null destination, so each entry name is dirName followed
                // by the file name.
                if(!addFile(dir.toString()+File.separator+files[i])){
                    return false;
                }
            }
        if(subDir){
            // Each collected subdirectory is listed with the same filter, and its files are again
            // added under their full paths.
            for( int i=0; i < dirList.size() ;i++) {
                File rootDir=new File(dirList.elementAt(i).toString());
                files= rootDir.list(myfilter);
                if(files!=null)
                for( int j =0; j < files.length ;j++) {
                    // leaves out the archive itself
                    if(new File(rootDir, files[j]).getAbsolutePath().equals(new File(fileName).getAbsolutePath()))
                        continue;
                    if(!addFile(rootDir.toString()+File.separator+files[j])){
                        return false;
                    }
                }
            }
            return true;
        }
        return true;
    }
    
    /**
     * This method is similar to the method above except it accepts an extra parameter ' entryDir '
     * The entryDir is to prefix all the files of directory.
     */
    public boolean addDirectory( String dirName, boolean subDir, String filter, String entryDir){
        return addDirectory(dirName, subDir, filter, entryDir, null);
    }
    
    /**
     * Same walk as above, but every entry is prefixed with entryDir plus the subdirectory's path
     * relative to dirName.
     */
    public boolean addDirectory( String dirName, boolean subDir, String filter, String entryDir, Vector fileTypes){
        File dir = new File(dirName);
        dirList=new Vector(1);
        getDirList(dirName);
        
        MyFileFilter myfilter = new MyFileFilter(false,filter,fileTypes);
        String files[]= dir.list(myfilter);
        
        // temp starts as entryDir for top-level files and is then reassigned for each
        // subdirectory.
        String temp=entryDir;
        String relative=null;
        String relative_tmp=null;
        String sub=null;
        
        if(files!=null)
            for( int i=0; i < files.length ;i++) {
                if(!addFile(dir.toString()+File.separator+files[i],temp))
                    return false;
            }
        
        if(subDir){
            for( int i=0; i < dirList.size() ;i++) {
                relative=null;
                relative_tmp=dirList.elementAt(i).toString();
                // Example: dirName "conf", subdirectory "conf/snmp/mibs" and entryDir "lib" give
                // relative "snmp/mibs" and temp "lib/snmp/mibs". If dirName is not found, temp
                // keeps its value from the previous subdirectory.
                int indx=relative_tmp.indexOf(dirName);
                if(indx != -1){
                    sub=relative_tmp.substring(indx+dirName.length()+1);
                    relative=sub;
                }
                if(relative!=null){
                    temp=entryDir+File.separator+relative;
                }
                File rootDir=new File(dirList.elementAt(i).toString());
                files= rootDir.list(myfilter);
                if(files!=null)
                for( int j =0; j < files.length ;j++) {
                    if(new File(rootDir, files[j]).getAbsolutePath().equals(new File(fileName).getAbsolutePath()))
                        continue;
                    if(!addFile(rootDir.toString()+File.separator+files[j],temp))
                        return false;
                }
            }
            return true;
        }
        return true;
    }
    
    /**
     * This method is used to add the Directory Structure including the subdirectory structure.
     **/
    
    public boolean addDirectory(String sourceDir,  String destinationDir, String base){
        return addDirectory(sourceDir, destinationDir, base, null);
    }
    
    /**
     * A recursive walk in which each level derives its own entry prefix from how sourceDir extends
     * base, and files go in under destinationDir plus that suffix.
     */
    public boolean addDirectory(String sourceDir,  String destinationDir, String base, Vector fileTypes){
        File source = new File(sourceDir);
        MyFileFilter myfilter = new MyFileFilter(true,"",fileTypes);
        String files[]= source.list(myfilter);
        
        String tmp=destinationDir;
        String relative=null;
        String sub=null;
        
        if(files!=null){
            if(files.length!=0){
                for( int i=0; i < files.length ;i++) {
                    relative=null;
                    // Example: base "/opt/app" and sourceDir "/opt/app/conf/x" give sub "conf/x",
                    // so tmp is destinationDir + "/conf/x"; when sourceDir equals base, tmp stays
                    // destinationDir.
                    int indx=sourceDir.trim().indexOf(base.trim());
                    if(indx != -1){
                        sub=null;
                        if(!sourceDir.trim().equals(base.trim())){
                            sub=sourceDir.substring(indx+base.length()+1);
                        }
                        if(sub!=null){
                            tmp=destinationDir+File.separator+sub;
                        }
                    }
                    File chk=new File(source.toString()+File.separator+files[i]);
                    if(!chk.isDirectory()){
                        if(!addFile(source.toString()+File.separator+files[i],tmp))
                            return false;
                    }
                    else{
                        // Recursing with the original destinationDir and base lets each level
                        // compute its own prefix and stops suffixes from piling up.
                        if(!addDirectory(source.toString()+File.separator+files[i],destinationDir,base, fileTypes))
                            return false;
                    }
                }
            }
            else{
                // For an empty directory, an empty dummy.txt is written into it on disk and the
                // directory is processed again, so the folder still appears in the archive. If the
                // file can't be created, the directory is skipped and counts as success.
                if(!createDummyFile(sourceDir))
                    return true;
                if(!addDirectory(sourceDir, destinationDir, base, fileTypes))
                    return false;
                return true;
            }
            return true;
        }
        return true;
    }// end of method
    
    /**
     * Returns false when the folder does not exist or the file cannot be created; an existing
     * dummy.txt is left as it is.
     */
    private boolean createDummyFile(String destFolder){
        String fileName="dummy.txt";
        File f=new File(destFolder);
        boolean flag=f.exists();
        if ( !flag )
            return false;
        
        File  f1=new File(destFolder+File.separator+fileName);
        FileOutputStream fOpStr;
        try{
            if(!f1.exists()){
                fOpStr=new FileOutputStream(f1.toString());
                fOpStr.close();
            }
        }
        catch(Exception e){
            System.err.println(e.getMessage());
            return false;
        }
        return true;
    }
    
    public void stopZipProcess(){
        // Closes the current entry and then the stream, which completes the archive; no add may
        // follow this call.
        try{
            if(type.trim().equals("zip")){
                zipStream.closeEntry();
                zipStream.flush();
                zipStream.close();
            }
            if( type.trim().equals("jar")){
                jarStream.closeEntry();
                jarStream.flush();
                jarStream.close();
            }
        }
        catch(Exception e){
            System.out.println(" Error in closing the Archive stream");
            e.printStackTrace();
        }
    }
    
    /**
     * Appends every directory below dirName, excluding dirName itself. Each call adds its children
     * and grandchildren and then recurses from each grandchild, so every level is covered exactly
     * once.
     */
    private void getDirList(String dirName){
        File f=new File(dirName);
        String files[]= f.list();
        if(files!=null){
            for(int i=0; i < files.length ;i++){
                File f1=new File(dirName+File.separator+files[i]);
                if(f1.isDirectory()){
                    dirList.addElement(dirName+File.separator+files[i]);
                    File f1_tmp=new File(dirName+File.separator+files[i]);
                    String sFiles[] = f1_tmp.list();
                    if(sFiles!=null)
                    for(int j=0;j< sFiles.length ;j++){
                        File f1_sub=new File(dirName+File.separator+files[i]+File.separator+sFiles[j]);
                        if( f1_sub.isDirectory()){
                            dirList.addElement(dirName+File.separator+files[i]+File.separator+sFiles[j]);
                            getDirList(dirName+File.separator+files[i]+File.separator+sFiles[j]);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Prints the error, then returns the continue decision. "UI" shows a modal yes/no dialog,
     * "NONUI" asks on the console, and any other mode returns false.
     */
    private boolean handleException(Exception e){
        boolean flag = false;
        String message =e.getMessage();
        System.err.println(message);
        e.printStackTrace();
        if ( mode.equalsIgnoreCase("UI")) {
            int choice = JOptionPane.showConfirmDialog( null,message+"\n       Do you want to continue?", "Confirmation", JOptionPane.YES_NO_OPTION );
            if ( choice == JOptionPane.YES_OPTION ) {
                flag =true;
            }
            else {
                flag =false;
            }
        }
        else if(mode.equalsIgnoreCase("NONUI")){
            
            System.out.println(message +"\n Do you want to continue?");
            String ip="";
            // Any answer other than yes, y, no or n, and any read error, clears ip in the finally
            // block and prompts again; a new reader over System.in is made for each prompt.
            while(true){
                
                if(ip.trim().equals("")){
                    System.out.print("Enter Yes or No :");
                    reader = new BufferedReader(new InputStreamReader(System.in));
                    ip="";
                    try{
                        ip =  reader.readLine();
                        if(ip.equalsIgnoreCase("yes") || ip.equalsIgnoreCase("y"))
                            flag =true;
                        else if(ip.equalsIgnoreCase("no") || ip.equalsIgnoreCase("n"))
                            flag = false;
                        else
                            continue;
                    }catch(IOException ioex){
                        System.out.println(ioex.getMessage());
                    }
                    finally{
                        // The loop is left from inside finally only after a recognized answer,
                        // once flag has already been set by the try block.
                        if(ip.equalsIgnoreCase("yes") || ip.equalsIgnoreCase("y"))
                            break;
                        else if(ip.equalsIgnoreCase("no") || ip.equalsIgnoreCase("n"))
                            break;
                        ip="";
                    }
                }
                else
                    return false;
            }
        }
        return flag;
    }
    
}
