/*
 * Turns an update configuration XML stream into a map from element name to text. It reads only the
 * direct children of the root element and keeps a fixed set of known names.
 */
package com.common.update.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdateXmlParser {

	public HashMap parseUpdateInfo(InputStream inStream) throws IOException, ParserConfigurationException, SAXException {
		Element element;  
		String elementName;
		HashMap<String,String> updateInfo = new HashMap();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Rejecting any DOCTYPE stops the parser from expanding entities. Where the feature is
			// unsupported, parsing continues with the defaults.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support this feature
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(inStream);
		NodeList nl = doc.getDocumentElement().getChildNodes(); 

		for(int i=0; i < nl.getLength(); i++){  
			Node node = nl.item(i);    
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				element = (Element) node;
				// Empty elements are skipped, so <downloadUrl/> leaves no key and later lookups
				// get null.
				if (element.getFirstChild() == null) continue;
				elementName = element.getNodeName();    
				if("version".equals(elementName)){    
					// The value is the first child's node value, which is the text for an element
					// such as <versionCode>12</versionCode>. A repeated element overwrites the
					// earlier entry.
					updateInfo.put("version", element.getFirstChild().getNodeValue());
				}else if("name".equals(elementName)){    
					updateInfo.put("name", element.getFirstChild().getNodeValue());
				}else if("url".equals(elementName)){    
					updateInfo.put("url", element.getFirstChild().getNodeValue());
				}

				// A second, independent chain. No name appears in both chains, so each element
				// writes at most one key, and unknown names are dropped.
				if("appName".equals(elementName)){
					updateInfo.put("appName", element.getFirstChild().getNodeValue());
				}else if("package".equals(elementName)){    
					updateInfo.put("package", element.getFirstChild().getNodeValue());
				}else if("versionCode".equals(elementName)){    
					updateInfo.put("versionCode", element.getFirstChild().getNodeValue());
				}else if("versionName".equals(elementName)){    
					updateInfo.put("versionName", element.getFirstChild().getNodeValue());
				}else if("authorition".equals(elementName)){    
					updateInfo.put("authorition", element.getFirstChild().getNodeValue());
				}else if("updateType".equals(elementName)){
					updateInfo.put("updateType", element.getFirstChild().getNodeValue());
				}else if("downloadUrl".equals(elementName)){
					updateInfo.put("downloadUrl", element.getFirstChild().getNodeValue());
				}else if("introduction".equals(elementName)){
					updateInfo.put("introduction", element.getFirstChild().getNodeValue());
				}
			}
		}  
		return updateInfo;
	}
}
