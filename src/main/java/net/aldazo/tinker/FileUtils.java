package net.aldazo.tinker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileUtils
{
	/**
	 * Replaces the extension of the file name, from its last '.', by ext (which holds its own
	 * dot). A name without a dot gets ext appended. For example, "/data/cat.jpg" with ".sift"
	 * gives "/data/cat.sift".
	 */
	public static String changeExtension(String path, String ext)
	{
		int dot = path.lastIndexOf('.');
		if(dot <= path.lastIndexOf(File.separatorChar))
			return path + ext;
		return path.substring(0, dot) + ext;
	}
	
	/**
	 * Returns 0 when the file cannot be read; the stack trace is printed.
	 */
	public static int getNumOfLines(File f)
	{
		int lines = 0;
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(f));
			while(br.readLine() != null)
				lines++;
			br.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return lines;
	}
}
