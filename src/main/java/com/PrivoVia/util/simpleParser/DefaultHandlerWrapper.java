package com.PrivoVia.util.simpleParser;

import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler that hands back what it built from the document.
 */
public abstract class DefaultHandlerWrapper extends DefaultHandler
{
    public abstract Object getResult() throws Exception;

    public abstract Object getResults() throws Exception;
}
