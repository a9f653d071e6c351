/*
 * Produces Java source text from wizard XML in three ways. The abstract and adapter methods
 * delegate to the sibling generators in this package. The custom discovery path drives an
 * XMLToSourceGenerator configured by the source generation list file, passing the document's root
 * element under the "data" key. When an existing source file is given, the user code extracted
 * from it is passed as well, and the result is re-indented with IndentSource.
 */
package com.adventnet.studio.services.filters.ddfe;

import com.adventnet.builder.builderparser.visitor.SourceProcessor;
import com.adventnet.builder.source.sourceengine.XMLToSourceGenerator;
import com.adventnet.studio.filters.IndentSource;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;

public class CustomDiscoverySourceGenerator{

	private String sourceGenerationFileName = null;
	
	public CustomDiscoverySourceGenerator(){
	}
	
	public CustomDiscoverySourceGenerator(String sgfn){
		sourceGenerationFileName = sgfn ;
	}
	
	public void setSourceGenerationFileName(String fileName){
		sourceGenerationFileName = fileName;
	}
	
	public String generateNewAbstractSource(Document wizardDoc){
		AbstractDiscoverySourceGenerator absg = new AbstractDiscoverySourceGenerator();
		absg.setDocument(wizardDoc);
		absg.generateSource();
		return absg.getSource();
	}

	public String generateNewAdapterSource(Document wizardDoc){
		AdapterDiscoverySourceGenerator adsg = new AdapterDiscoverySourceGenerator();
		adsg.setDocument(wizardDoc);
		adsg.generateSource();
		return adsg.getSource();
	}

	public String generateNewCustomDiscoverySource(Document doc){
		return generateMergedCustomDiscoverySource(doc, null);
	}

	/**
	 * A null or nonexistent fileName means no user code is carried over; any failure during
	 * generation or indentation returns null.
	 */
	public String generateMergedCustomDiscoverySource(Document doc, String fileName){
		
		HashMap map = new HashMap();
		Vector dataVector = new Vector();
		String generatedSource = null;
		
		// The root element is always first in the vector, and the user code hash, when present, is
		// second.
		dataVector.add(doc.getDocumentElement());
		if(fileName != null && new File(fileName).exists()){
			Hashtable userCodeHash = SourceProcessor.getUserCodeHash(fileName);
			dataVector.add(userCodeHash);
		}
		
		map.put("data", dataVector);
		
		XMLToSourceGenerator gen = new XMLToSourceGenerator(null,null);
		// The file name must have been set through the constructor or setter; the no-argument
		// constructor leaves it null.
		gen.setSourceGeneratorListFile(sourceGenerationFileName);
		gen.setKeyWordToVectorMap(map);
		try{
			gen.generateSource(false);
			generatedSource = gen.getGeneratedSource();
			IndentSource is = new IndentSource();
			is.setBufferedStream(
					new BufferedInputStream(
							new ByteArrayInputStream(generatedSource.getBytes())				
		));
			is.init();
			is.start();
			generatedSource = is.getIndentedSource().toString();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return generatedSource;
	}
}
