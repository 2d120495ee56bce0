package com.dorviza.webcenter.convert;

/**
 * This Enum provides the list of conversion service endpoints for various operations, each with its request type
 * and topic prefix.
 *
 */
public enum ConvertEndpoints
{
  /**
   * The first three entries share an empty request type and topic, so they are not meant to be
   * found by getConvertEndpoint.
   */
  NODE_ENDPOINT("/NODE/v1/", "", ""),
  STATUS_ENDPOINT("/api/v1/convert/status", "", ""),
  TEST_ENDPOINT("swagger-ui/index.html", "", ""),
  /**
   * Topic is a prefix; callers append a trigger identifier to it.
   */
  CONVERT_ENDPOINT("/api/v1/convert", "CONVERSION", "Generate-conversion-for-trigger-"),
  SC_CONVERT_ENDPOINT("/api/v1/convert/structuredcontent", "SC_CONVERSION", "Generate-scconversion-for-trigger-"),
  BARCODE_ENDPOINT("/api/v1/barcode/create", "BARCODE", "Generate-Barcode-for-trigger-"),
  OBGE_PREVIEW_ENDPOINT("/api/v1/preview/OBGE", "OBGE_PREVIEW", "Generate-OBGE-preview-for-trigger-"),
  VIDEO_PREVIEW_ENDPOINT("/api/v1/convert/video", "VIDEO_CONVERSION", "Generate-video-preview-for-trigger-"),
  AUTOMATED_ARTWORK_GEN_ENDPOINT("/api/v1/aag/generate", "AAG", "Generate-automated-artwork-for-trigger-"),
  ;

  ConvertEndpoints(String endpoint, String requestType, String topic)
  {
    this.endpoint = endpoint;
    this.requestType = requestType;
    this.topic = topic;
  }

  private final String endpoint;
  private final String requestType;
  private final String topic;

  public String getEndpoint()
  {
    return endpoint;
  }

  public String getRequestType()
  {
    return requestType;
  }

  public String getTopic()
  {
    return topic;
  }

  /**
   * Returns ConvertEndpoint object for given input type
   *
   * @param requestType the request type to look up
   * @return the endpoint whose request type matches
   * @throws IllegalArgumentException if no endpoint is found for the given request type
   */
  public static ConvertEndpoints getConvertEndpoint(String requestType) throws IllegalArgumentException
  {
    // Linear scan over the constants; the first match wins, so getConvertEndpoint("") returns
    // NODE_ENDPOINT rather than throwing.
    for (ConvertEndpoints endpoint : values())
    {
      // Exact, case-sensitive comparison, unlike Type.fromString; a null argument matches nothing
      // and throws.
      if (endpoint.getRequestType().equals(requestType))
      {
        return endpoint;
      }
    }
    throw new IllegalArgumentException("Unsupported request type:  " + requestType);
  }

}
