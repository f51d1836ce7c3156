// Stand-in for the in-house message bus's message; see README.md ("The engine stand-in").
package org.yang.services.messageBus;

import java.io.Serializable;

/**
 * A message as a module receives it: its payload, the client name of its sender, and the route
 * on which the sender wants a reply (null when none was given).
 */
public class Message
{
	private Serializable m_oPayload;
	private String m_sSender;
	private String m_sReplyRoute;

	public Message(Serializable oPayload, String sSender, String sReplyRoute)
	{
		m_oPayload = oPayload;
		m_sSender = sSender;
		m_sReplyRoute = sReplyRoute;
	}

	public Serializable getPayload() {return m_oPayload;}
	public String getSender() {return m_sSender;}
	public String getReplyRoute() {return m_sReplyRoute;}
}
