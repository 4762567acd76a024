/*
 * Stand-in for com.davidsoergel.conja.Parallel of the conja library, which no package registry
 * serves. Only what LIFE calls: forEach on a pool of one worker thread per core, and
 * emergencyAbort to stop the workers.
 */
package com.davidsoergel.conja;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Parallel
{
	private static ExecutorService pool;

	private static synchronized ExecutorService pool()
	{
		if (pool == null)
		{
			pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
		}
		return pool;
	}

	/**
	 * Runs function.apply on every element, on the worker threads, and returns when all are done.
	 * A failure in one apply is thrown here once the others have ended.
	 */
	public static <T> void forEach(Collection<T> elements, final Function<T, ?> function)
	{
		List<Future<?>> futures = new ArrayList<Future<?>>();
		for (final T element : elements)
		{
			futures.add(pool().submit(() -> function.apply(element)));
		}
		RuntimeException failure = null;
		for (Future<?> future : futures)
		{
			try
			{
				future.get();
			}
			catch (ExecutionException e)
			{
				failure = new RuntimeException(e.getCause());
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				failure = new RuntimeException(e);
			}
		}
		if (failure != null)
		{
			throw failure;
		}
	}

	/**
	 * Stops the worker threads, so the JVM can end. A later forEach starts new ones.
	 */
	public static synchronized void emergencyAbort()
	{
		if (pool != null)
		{
			pool.shutdownNow();
			pool = null;
		}
	}
}
