/*
 * Holds an XmlPull serializer and a root tag name for subclasses; addTextTag writes one text
 * element with an empty namespace, once a subclass has called setOutput.
 */
package com.jalrodex.xiaomapalm.OSS.xmlserializer;

import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public abstract class AbstractXmlSerializer {

	protected XmlSerializer serializer;
	protected String root;
	
	public AbstractXmlSerializer(String root) {
		serializer = Xml.newSerializer();
		this.root = root;
	}
	
	protected void addTextTag(String tag, String value)throws IOException{
		serializer.startTag("", tag);
		serializer.text(value);
		serializer.endTag("", tag);
	}
}
