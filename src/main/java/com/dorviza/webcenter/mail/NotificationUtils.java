package com.dorviza.webcenter.mail;

public class NotificationUtils {

  public static String processHostURLDBValue(String hostURLDBValue) {
    StringBuffer buffer = new StringBuffer();

    boolean b_final_slash = false;
    boolean b_http = false;
    // A null value throws NullPointerException here.
    if (hostURLDBValue.endsWith("/")) {
      b_final_slash = true;
    }
    if (hostURLDBValue.startsWith("http://") || hostURLDBValue.startsWith("https://")) {
      b_http = true;
    }
    if (!b_http) {
      buffer.append("http://");
    }
    if (b_final_slash) {
      int i_end_index = hostURLDBValue.length() - 1;
      hostURLDBValue = hostURLDBValue.substring(0, i_end_index);
    }
    buffer.append(hostURLDBValue);

    return buffer.toString();
  }

}
