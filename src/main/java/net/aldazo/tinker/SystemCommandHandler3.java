package net.aldazo.tinker;

import java.io.IOException;
import java.io.InputStream;

/**
 * Like SystemCommandHandler2, but keeps what the commands printed, standard output and standard
 * error apart, for the caller to read once exec has returned.
 */
public class SystemCommandHandler3 extends SystemCommandHandler2
{
	private StringBuffer stdout = new StringBuffer();
	private StringBuffer stderr = new StringBuffer();
	
	@Override
	public void exec(String[] commands)
	{
		try
		{
			final Process p = start(commands, false);
			// stderr is drained on its own thread so that neither pipe can fill up and block
			Thread err = new Thread(() -> read(p.getErrorStream(), stderr));
			err.start();
			read(p.getInputStream(), stdout);
			err.join();
			p.waitFor();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	private static void read(InputStream in, StringBuffer sb)
	{
		try
		{
			sb.append(new String(in.readAllBytes()));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public StringBuffer getStdOut()
	{
		return stdout;
	}
	
	public StringBuffer getStdErr()
	{
		return stderr;
	}
}
