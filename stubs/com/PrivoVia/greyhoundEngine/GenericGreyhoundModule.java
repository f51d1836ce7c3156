// Stand-in for the in-house module engine's base module; see README.md ("The engine stand-in").
package com.PrivoVia.greyhoundEngine;

import com.PrivoVia.greyhoundEngine.message.GHMessage;
import com.PrivoVia.util.simpleParser.SystemMessageObject;
import com.PrivoVia.util.system.StockData;
import com.PrivoVia.util.system.StockDataQueried;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.yang.services.messageBus.Message;

/**
 * Base of every module. The Engine creates a module, gives it the message bus (comm), its site and
 * its controlled routes, then calls onInitialize, onStart and, at the end, onStop. onMessage hands
 * each message it gets to the handler for its kind; the handlers do nothing here.
 */
public class GenericGreyhoundModule
{
	protected MessageBus comm;
	protected String site;

	// controlled route name -> {clientName, route}
	Map<String, String[]> m_oControlledRoutes = new HashMap<String, String[]>();

	private String m_sMajorVersion;
	private String m_sMinorVersion;

	public void onInitialize(Properties oProp)
	{
	}

	protected Return onStart(Parameter oParam)
	{
		return new Return();
	}

	protected Return onStop(Parameter oParam)
	{
		return new Return();
	}

	/**
	 * @return {clientName, route}, or null when this module has no controlled route of that name
	 */
	public String[] getControlledRoute(String sName)
	{
		return m_oControlledRoutes.get(sName);
	}

	public void setMajorVersion(String sVersion) {m_sMajorVersion = sVersion;}
	public void setMinorVersion(String sVersion) {m_sMinorVersion = sVersion;}

	/**
	 * A GHMessage goes to onGHMessage, stock data to handleQuoteQueried or handleQuote, and a
	 * system message to handleSystemMessage; the text form of those three is first rebuilt into
	 * its object. Any other payload goes to onStringMessage.
	 */
	public void onMessage(Message oMsg)
	{
		Serializable oPayload = oMsg.getPayload();
		if(oPayload instanceof String)
		{
			oPayload = fromText((String)oPayload);
		}

		if(oPayload instanceof GHMessage)
			onGHMessage((GHMessage)oPayload);
		else if(oPayload instanceof StockDataQueried)
			handleQuoteQueried((StockDataQueried)oPayload);
		else if(oPayload instanceof StockData)
			handleQuote((StockData)oPayload);
		else if(oPayload instanceof SystemMessageObject)
			handleSystemMessage((SystemMessageObject)oPayload);
		else
			onStringMessage(String.valueOf(oPayload));
	}

	public void onGHMessage(GHMessage oMsg) {}
	public void handleQuote(StockData oSD) {}
	public void handleQuoteQueried(StockDataQueried oSDQ) {}
	public void handleSystemMessage(SystemMessageObject oSMO) {}
	public void onStringMessage(String sMsg) {}

	/**
	 * Rebuilds the object whose toString() gave sText, or gives sText back when it is no such text.
	 */
	private static Serializable fromText(String sText)
	{
		String[] s = sText.split("\\|", -1);
		for(int i = 0; i < s.length; i++)
		{
			s[i] = s[i].isEmpty() ? null : s[i];
		}

		if(s.length == 6 && "SystemMessage".equals(s[0]))
		{
			SystemMessageObject oSMO = new SystemMessageObject();
			oSMO.setComponent(s[1]);
			oSMO.setServer(s[2]);
			oSMO.setMessageType(s[3]);
			oSMO.setDate(s[4]);
			oSMO.setTime(s[5]);
			return oSMO;
		}

		if(s.length == 17 && ("StockData".equals(s[0]) || "StockDataQueried".equals(s[0])))
		{
			try
			{
				StockData oSD = "StockData".equals(s[0]) ? new StockData() : new StockDataQueried();
				oSD.setSymbol(s[1]);
				oSD.setDateString(s[2]);
				oSD.setTimeString(s[3]);
				for(int i = 0; i < StockData.DATA_COUNT; i++)
				{
					oSD.setData(i, Double.parseDouble(s[4 + i]));
				}
				if(Boolean.parseBoolean(s[11]))
				{
					oSD.setToStale();
				}
				oSD.setExchange(s[12]);
				oSD.setSectorName(s[13]);
				oSD.setSectorID(s[14]);
				oSD.setIndustryName(s[15]);
				oSD.setIndustryID(s[16]);
				return oSD;
			}
			catch(Exception e)
			{
				return sText;
			}
		}

		return sText;
	}
}
