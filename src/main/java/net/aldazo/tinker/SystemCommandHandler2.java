package net.aldazo.tinker;

import java.io.IOException;

/**
 * Runs a list of shell commands, in order, in one /bin/sh, so that a line such as an export
 * reaches the commands after it. exec returns when the shell has ended. What the commands print
 * goes to this program's standard output.
 */
public class SystemCommandHandler2
{
	public void exec(String[] commands)
	{
		try
		{
			Process p = start(commands, true);
			p.getInputStream().transferTo(System.out);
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
	
	protected Process start(String[] commands, boolean merge_stderr) throws IOException
	{
		ProcessBuilder pb = new ProcessBuilder("/bin/sh", "-c", String.join("\n", commands));
		pb.redirectErrorStream(merge_stderr);
		return pb.start();
	}
}
