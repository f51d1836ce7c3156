// Stand-in for the in-house message bus; see README.md ("The engine stand-in").
package com.PrivoVia.greyhoundEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.yang.services.messageBus.Message;

/**
 * Passes messages on named routes: a message is delivered at once, on the sender's thread, to
 * every module listening on its route. There is one site, so the site argument is not read.
 */
public class MessageBus
{
	private Map<String, List<GenericGreyhoundModule>> m_oListeners = new HashMap<String, List<GenericGreyhoundModule>>();

	void listen(String sRoute, GenericGreyhoundModule oModule)
	{
		m_oListeners.computeIfAbsent(sRoute, k -> new ArrayList<GenericGreyhoundModule>()).add(oModule);
	}

	public void sendMessage(String sSite, String sClientName, String sRoute, Serializable oPayload)
	{
		sendMessage(sSite, sClientName, sRoute, null, oPayload);
	}

	/**
	 * @param sClientName  the sender's client name, which the receiver sees as the message's sender
	 * @param sReplyRoute  the route on which the sender wants its reply
	 */
	public void sendMessage(String sSite, String sClientName, String sRoute, String sReplyRoute, Serializable oPayload)
	{
		for(GenericGreyhoundModule oModule : m_oListeners.getOrDefault(sRoute, new ArrayList<GenericGreyhoundModule>()))
		{
			oModule.onMessage(new Message(oPayload, sClientName, sReplyRoute));
		}
	}
}
