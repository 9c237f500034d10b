/*
 * Stand-in for the streaming media server's API: its logger factory, handing on to slf4j.
 */
package com.lanteza.wms.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WMSLoggerFactory
{
	public static Logger getLogger(Class<?> c)
	{
		return LoggerFactory.getLogger(c);
	}
}
