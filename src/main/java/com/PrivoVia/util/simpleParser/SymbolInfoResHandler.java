/*
 * SAX content handler that builds a SymbolInfoRes from an XML document of symbol elements, taking
 * every value from attributes and ignoring text and end tags. startDocument creates an empty
 * SymbolInfoRes, each symbol element adds one SymbolInfo to it, and getSymbolInfoRes or getResult
 * hands the result back after parsing.
 */
package com.PrivoVia.util.simpleParser;

import com.PrivoVia.util.system.SymbolInfo;
import com.PrivoVia.util.system.SymbolInfoRes;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SymbolInfoResHandler extends DefaultHandlerWrapper
{
    /**
     * Replaced at each startDocument, so a handler reused for several parses returns only the last
     * document's symbols; it is null before any parse.
     */
    private SymbolInfoRes m_oSIR    = null;
            
    public void characters(char[] values, int start, int length) throws SAXException
    {
    }
        
    public void startDocument () throws SAXException
    {
        m_oSIR                  = new SymbolInfoRes();
    }
        
    public void endDocument ()throws SAXException
    {
    }

    
    public void startElement(   String namespaceURI,
                                String lName,          // local name
                                String qName,          // qualified name
                                Attributes attrs    )  throws SAXException
    {
        // The element name is matched without regard to case, but the attribute names below must
        // match exactly; unknown attributes are skipped, and absent ones leave their field null.
        if("symbol".equalsIgnoreCase(qName))
        {
            SymbolInfo oInfo        = new SymbolInfo();
            
            for(int x=0; x < attrs.getLength(); x++ )
            {
                if(  (attrs.getQName(x)).equals("name")  )
                    oInfo.sSymbol                 = attrs.getValue(x);
                else if( (attrs.getQName(x)).equals("exchange") )
                    oInfo.sExchange               = attrs.getValue(x);
                else if( (attrs.getQName(x)).equals("sector") )
                    oInfo.sSector                 = attrs.getValue(x);
                else if( (attrs.getQName(x)).equals("sector-id") )
                    oInfo.sSectorID               = attrs.getValue(x);
                else if( (attrs.getQName(x)).equals("industry") )
                    oInfo.sIndustry               = attrs.getValue(x);
                else if( (attrs.getQName(x)).equals("industry-id") )
                    oInfo.sIndustryID             = attrs.getValue(x);
                else if( (attrs.getQName(x)).equals("company-name") )
                    oInfo.sCompanyName            = attrs.getValue(x);
                }
                // Stored under its name attribute, so a later symbol with the same name replaces
                // an earlier one.
                m_oSIR.add(oInfo);
            }
	}

        
    public void endElement (String namespaceURI,
			  String sName,           // simple name
			  String qName            // qualified name
			  ) throws SAXException
    {
    }
        
    
    public SymbolInfoRes getSymbolInfoRes()
    {
        return m_oSIR;
    }
    
    
    public Object getResult()throws Exception{ return getSymbolInfoRes(); }
    
    /**
     * Always null; only getResult carries this handler's output.
     */
    public Object getResults()throws Exception{ return null; }


}
