/*
 * Converts between plain ids and typed ids that carry a one- or two-character type prefix from
 * RFDataObjectTypeEnum. A plain id gets the prefix directly, while any other text is
 * Base64-encoded and wrapped as "{chars@base64}". detectTypeChars finds the prefix in both forms,
 * and isTypedId, extractId and resolve all build on it.
 */
package com.dorviza.webcenter.renderfw.utils;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.UnsupportedEncodingException;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

public class TypedIdEncoding {


  /**
   * The stripped padding is what lets encoded ids match isEncodedTypedId, whose pattern has no '='
   * character.
   */
  public static String toTypedId(RFDataObjectTypeEnum objectType, String id){
    if (IdGenerator.isIDFormat(id)) return objectType.getIdentifyingChars() + id;

    try {
      // padding is stripped; the encoded form is "{" + type chars + "@" + base64 + "}"
      return "{" + objectType.getIdentifyingChars() + "@" +
              Base64.encodeBase64String(id.getBytes("UTF-8")).replace("=", "") +
              "}";
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is a charset every JVM must support, so this branch is not expected to run.
      throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION);
    }
  }


    public static boolean isIdOfType(RFDataObjectTypeEnum objectType, String tid) {
        if (tid == null) {
            return false;
        }
        return isTypedId(tid) && detectTypeChars(tid).equals(objectType.getIdentifyingChars());
    }


  /**
   * Accepts only the brace form: one or two lowercase type letters, '@', then unpadded Base64
   * characters, and nothing before or after the braces.
   */
  public static boolean isEncodedTypedId(String id){
    return id.matches("^\\{[a-z][a-z]?@[A-Za-z0-9\\+\\/]+\\}$");
  }

  public static Optional<String> extractIfResultOfType (RFDataObjectTypeEnum objectType, String tid){
    if (isTypedId(tid) && tid!=null && detectTypeChars(tid).equals(objectType.getIdentifyingChars())) {
      return Optional.ofNullable(extractId(tid));
    }

    return Optional.empty();
  }

  /**
   * The prefixed form passes when the text after the prefix is a plain id; the braced form passes
   * when the whole string matches the encoded pattern.
   */
  public static boolean isTypedId(String tid){
    if (tid==null) return false;
    String typeChars = detectTypeChars(tid);
    if (typeChars==null) return false;
    return IdGenerator.isIDFormat(tid.substring(typeChars.length())) || isEncodedTypedId(tid);
  }

  public static String extractId(String tid){
    if (isTypedId(tid)) {
      String typeChars = detectTypeChars(tid);
      if (IdGenerator.isIDFormat(tid.substring(typeChars.length()))){
        return tid.substring(typeChars.length());
      } else if (isEncodedTypedId(tid)){
        try {
          // Skips '{', the type chars and '@', and drops the trailing '}'; for "{ab@XYZ}" the
          // prefix length is 2, so the Base64 part is substring(4, 7), which is "XYZ".
          return new String(Base64.decodeBase64(tid.substring(typeChars.length()+2, tid.length()-1)), "UTF-8");
        } catch (UnsupportedEncodingException e) {
          throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION);
        }
      } else{
        return null;
      }
    }
    return null;
  }

  /**
   * Returns null when tid is not typed or when its prefix matches no enum constant.
   */
  public static Pair<RFDataObjectTypeEnum, String> resolve(String tid){
    if (isTypedId(tid)) {
      String typeChars = detectTypeChars(tid);
      RFDataObjectTypeEnum type = findByTypeChars(typeChars);
      if (type!=null){
        return new Pair<>(type, extractId(tid));
      }
    }
    return null;
  }


  /**
   * Looks past an opening '{' for the first '@' or digit, which must sit at index 1 or 2, so the
   * prefix is one or two characters; "{ab@..." yields "ab", and anything else, including empty
   * input, gives null.
   */
  private static String detectTypeChars(String tid) {
    if (!StringUtils.checkForValue(tid)) return null;

    Pattern firstIdCharacters = Pattern.compile("[@0-9]");
    Matcher matcher = firstIdCharacters.matcher(tid.charAt(0)=='{' ? tid.substring(1) : tid);
    int firstIdChar = -1;
    if (matcher.find()) {
      firstIdChar = matcher.start();
    }
    if (firstIdChar!=1 && firstIdChar!=2) return null;

    return tid.charAt(0)=='{' ? tid.substring(1, 1+firstIdChar) : tid.substring(0, firstIdChar);
  }


  /**
   * Linear scan that returns the first constant whose identifying chars equal typechars, or null
   * if none does.
   */
  public static RFDataObjectTypeEnum findByTypeChars(String typechars) {
    for(RFDataObjectTypeEnum type : RFDataObjectTypeEnum.values()){
      if (typechars.equals(type.getIdentifyingChars())) return type;
    }
    return null;
  }


}
