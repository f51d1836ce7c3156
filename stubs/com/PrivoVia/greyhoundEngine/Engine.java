// Stand-in for the in-house module engine's runner; see README.md ("The engine stand-in").
package com.PrivoVia.greyhoundEngine;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Runs the modules of one system config:
 * <pre>
 * modules = a, b                         the modules, in start order
 * a.class = com.PrivoVia...ClassName
 * a.listen = route1, route2              the routes whose messages a receives
 * a.route.NAME = clientName, route       a's controlled route NAME
 * a.key = value                          every other key goes, without "a.", to a's onInitialize
 * </pre>
 * Usage: java com.PrivoVia.greyhoundEngine.Engine system.properties, then on standard input
 * "module command [key=value ...]" calls the module's cmdCommand(Parameter), and "stop" or the end
 * of input stops every module and exits.
 */
public class Engine
{
	private static final String SITE = "local";

	private MessageBus m_oBus = new MessageBus();
	private Map<String, GenericGreyhoundModule> m_oModules = new LinkedHashMap<String, GenericGreyhoundModule>();
	private Map<String, Properties> m_oModuleProps = new LinkedHashMap<String, Properties>();

	/**
	 * Creates the modules of the config and wires their routes.
	 */
	public Engine(Properties oConfig) throws Exception
	{
		for(String sName : list(oConfig.getProperty("modules", "")))
		{
			GenericGreyhoundModule oModule = (GenericGreyhoundModule)Class.forName(oConfig.getProperty(sName + ".class").trim()).getDeclaredConstructor().newInstance();
			oModule.comm = m_oBus;
			oModule.site = SITE;
			Properties oProp = new Properties();
			for(String sKey : oConfig.stringPropertyNames())
			{
				if(!sKey.startsWith(sName + "."))
					continue;
				String sSubKey = sKey.substring(sName.length() + 1);
				String sValue = oConfig.getProperty(sKey).trim();
				if(sSubKey.equals("listen"))
				{
					for(String sRoute : list(sValue))
						m_oBus.listen(sRoute, oModule);
				}
				else if(sSubKey.startsWith("route."))
				{
					oModule.m_oControlledRoutes.put(sSubKey.substring("route.".length()), list(sValue).toArray(new String[0]));
				}
				else if(!sSubKey.equals("class"))
				{
					oProp.setProperty(sSubKey, sValue);
				}
			}
			m_oModules.put(sName, oModule);
			m_oModuleProps.put(sName, oProp);
		}
	}

	public GenericGreyhoundModule getModule(String sName)
	{
		return m_oModules.get(sName);
	}

	/**
	 * Calls onInitialize on every module, then onStart on every module, in start order.
	 */
	public void start()
	{
		for(String sName : m_oModules.keySet())
			m_oModules.get(sName).onInitialize(m_oModuleProps.get(sName));
		for(GenericGreyhoundModule oModule : m_oModules.values())
			oModule.onStart(new Parameter());
	}

	/**
	 * Runs one command line, "module command [key=value ...]".
	 *
	 * @return what the command answered
	 */
	public Return command(String sLine) throws Exception
	{
		String[] sWords = sLine.trim().split("\\s+");
		GenericGreyhoundModule oModule = m_oModules.get(sWords[0]);
		if(oModule == null || sWords.length < 2)
			throw new Exception("usage: module command [key=value ...], with module one of " + m_oModules.keySet());
		Parameter oParam = new Parameter();
		for(int i = 2; i < sWords.length; i++)
		{
			String[] sKeyValue = sWords[i].split("=", 2);
			oParam.setParameter(sKeyValue[0], sKeyValue.length > 1 ? sKeyValue[1] : "");
		}
		String sMethod = "cmd" + Character.toUpperCase(sWords[1].charAt(0)) + sWords[1].substring(1);
		return (Return)oModule.getClass().getMethod(sMethod, Parameter.class).invoke(oModule, oParam);
	}

	/**
	 * Calls onStop on every module, each on its own thread, and waits for them all.
	 */
	public void stop() throws InterruptedException
	{
		List<Thread> oThreads = new ArrayList<Thread>();
		for(GenericGreyhoundModule oModule : m_oModules.values())
		{
			Thread oT = new Thread(() -> oModule.onStop(new Parameter()));
			oT.start();
			oThreads.add(oT);
		}
		for(Thread oT : oThreads)
			oT.join();
	}

	public static void main(String[] args) throws Exception
	{
		if(args.length != 1)
		{
			System.out.println("usage: java " + Engine.class.getName() + " system.properties");
			System.exit(2);
		}
		Properties oConfig = new Properties();
		try(FileInputStream oIn = new FileInputStream(args[0]))
		{
			oConfig.load(oIn);
		}

		Engine oEngine = new Engine(oConfig);
		oEngine.start();

		BufferedReader oIn = new BufferedReader(new InputStreamReader(System.in));
		String sLine;
		while((sLine = oIn.readLine()) != null && !sLine.trim().equals("stop"))
		{
			if(sLine.trim().isEmpty())
				continue;
			try
			{
				System.out.println(oEngine.command(sLine));
			}
			catch(Exception e)
			{
				System.out.println("ERROR " + (e.getCause() != null ? e.getCause() : e));
			}
		}
		oEngine.stop();
		System.exit(0);
	}

	private static List<String> list(String sValue)
	{
		List<String> oOut = new ArrayList<String>();
		for(String s : sValue.split(","))
		{
			if(!s.trim().isEmpty())
				oOut.add(s.trim());
		}
		return oOut;
	}
}
