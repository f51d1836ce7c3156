// Stand-in for the in-house module engine's command result; see README.md ("The engine stand-in").
package com.PrivoVia.greyhoundEngine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a command or a start or stop answers: named values, printed as "key=value, ...".
 */
public class Return
{
	private Map<String, String> m_oValues = new LinkedHashMap<String, String>();

	public void setValue(String sKey, String sValue) {m_oValues.put(sKey, sValue);}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for(Map.Entry<String, String> oEntry : m_oValues.entrySet())
		{
			sb.append(sb.length() == 0 ? "" : ", ").append(oEntry.getKey()).append("=").append(oEntry.getValue());
		}
		return sb.toString();
	}
}
