package com.PrivoVia.util.simpleParser;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses XML text with the JDK's SAX parser into the content handler that was set.
 */
public class SimpleXMLParser
{
    private DefaultHandler m_oHandler = null;

    public void setContentHandler(DefaultHandler oHandler)
    {
        m_oHandler = oHandler;
    }

    public void parse(String sXmlText) throws Exception
    {
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(sXmlText)), m_oHandler);
    }
}
