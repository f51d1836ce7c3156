// Stand-in for the in-house module engine's command parameters; see README.md ("The engine stand-in").
package com.PrivoVia.greyhoundEngine;

import java.util.Properties;

/**
 * The key=value parameters of a command.
 */
public class Parameter
{
	private Properties m_oValues = new Properties();

	public void setParameter(String sKey, String sValue) {m_oValues.setProperty(sKey, sValue);}

	/**
	 * @return the value, or null when the command did not give it
	 */
	public String getParameter(String sKey) {return m_oValues.getProperty(sKey);}
}
