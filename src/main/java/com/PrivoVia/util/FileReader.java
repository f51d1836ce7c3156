package com.PrivoVia.util;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads a whole text file.
 */
public class FileReader
{
	private String m_sPath = null;

	public FileReader(String sPath)
	{
		m_sPath = sPath;
	}

	/**
	 * @return the file's text, or null (after printing the error) when it cannot be read
	 */
	public String getFileString()
	{
		try
		{
			return new String(Files.readAllBytes(Paths.get(m_sPath)));
		}
		catch(Exception e)
		{
			e.printStackTrace(System.out);
			return null;
		}
	}
}
