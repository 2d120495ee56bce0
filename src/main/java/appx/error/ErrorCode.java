/*
 * Contract for objects that report their error code as a string.
 */
package appx.error;

public interface ErrorCode {
    String getErrorCode();
}
