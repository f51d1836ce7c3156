/*
 * Loads a SymbolInfoRes at construction time, either from a file path or from XML text passed in
 * directly. read obtains the text, runs SimpleXMLParser with a SymbolInfoResHandler and keeps the
 * handler's result for getSymbolInfoRes.
 */
package com.PrivoVia.util.system;

import com.PrivoVia.util.FileReader;
import com.PrivoVia.util.simpleParser.SimpleXMLParser;
import com.PrivoVia.util.simpleParser.SymbolInfoResHandler;

public class SymbolInfoResReader
{
/**************************************************************/
/*                         INSTANCE VARIABLES                 */
/**************************************************************/
    private SymbolInfoRes m_oSIR        = null;

/**************************************************************/
/*                         CONSTRUCTOR                        */
/**************************************************************/

    public SymbolInfoResReader(String sConfFullPath)
    {
        this( true, sConfFullPath);
    }
              
    /**
     * When bUseConfFullPath is true, sArg is a path handed to FileReader; when it is false, sArg
     * is itself the XML text.
     */
    public SymbolInfoResReader(boolean bUseConfFullPath, 
                               String sArg)
    {
        read(bUseConfFullPath, sArg);
    }


/**************************************************************/
/*                         GETTER METHODS                     */
/**************************************************************/

    public SymbolInfoRes getSymbolInfoRes() { return m_oSIR; }

/**************************************************************/
/*                         READER METHOD                      */
/**************************************************************/

    private void read(boolean bUseConfFullPath, String sArg)
    {
        String sContent                     = null;
        
        if (bUseConfFullPath)
        {
            FileReader oFR                  = new FileReader(sArg);
            sContent                        = oFR.getFileString();
            }else
            {
            sContent                        = sArg;
            }
        
        SimpleXMLParser oSxmlp              = new SimpleXMLParser();
        SymbolInfoResHandler oHandler       = new SymbolInfoResHandler();
        
        // A parse failure is printed and swallowed, and m_oSIR is assigned only after parse
        // returns, so in that case getSymbolInfoRes returns null and callers must check for it.
        try
        {
            // The handler must be set before parse so that its callbacks receive the document.
            oSxmlp.setContentHandler(oHandler);
            oSxmlp.parse(sContent);
            m_oSIR          = oHandler.getSymbolInfoRes();
            
            }catch(Exception e){ e.printStackTrace(System.out); }
            }
}
