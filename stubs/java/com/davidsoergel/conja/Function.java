/*
 * Stand-in for com.davidsoergel.conja.Function of the conja library, which no package registry
 * serves. Only what LIFE calls.
 */
package com.davidsoergel.conja;

public interface Function<T, V>
{
	V apply(T t);
}
