package com.jniwrapper.util;

/**
 * Stand-in for the native library's logger: hands its messages on to java.util.logging, under
 * the name of the class it is got for.
 */
public class Logger
{
  private final java.util.logging.Logger logger;

  private Logger(java.util.logging.Logger logger)
  {
    this.logger = logger;
  }

  public static Logger getInstance(Class loggedClass)
  {
    return new Logger(java.util.logging.Logger.getLogger(loggedClass.getName()));
  }

  public void info(String message)
  {
    logger.info(message);
  }
}
