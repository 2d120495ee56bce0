package com.dorviza.webcenter.document;

/**
 * Defaults to 512 KiB; the system property can override it at startup.
 */
public class ResponseConstants {
  /**
   * Buffer size used for responses
   */
  public static final int BUFFER_SIZE = Integer.getInteger("esko.wcr.response.buffersize", 512 * 1024);
}
