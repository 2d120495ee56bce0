package com.dorviza.webcenter.src.util;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/** 
 * A FilterWriter subclass that replaces a single string with another string
 * anywhere it appears in a character input stream.
 * In some cases it may be more efficient to use a BufferedWriter wrapped around
 * a regular expression Matcher object to do replacements.
 */
public class StringReplacementFilterWriter extends FilterWriter
{
    private char[] from; // The string to replace
    private char[] to;   // The string to replace with
    private int charsmatch = 0;  // How many characters we've matched

    /**
     * Reusable adapters let the char[] and String overloads share one matching routine. Their
     * references are cleared in finally so the caller's buffer is not held.
     */
    private StringBufferImpl strTemp = new StringBufferImpl();
    private CharArrayBufferImpl charTemp = new CharArrayBufferImpl();

    private interface BufferImpl {
        public char charAt( int index );
        public void write( final int off, final int len ) throws IOException;
    }
    private class StringBufferImpl implements BufferImpl {
        public String str;
        public char charAt( int index ) {
            return str.charAt( index );
        }

        public void write( final int off, final int len ) throws IOException {
            StringReplacementFilterWriter.super.write(str, off, len);
        }
    }
    private class CharArrayBufferImpl implements BufferImpl {
        public char[] chararr;
        public char charAt( int index ) {
            return chararr[index];
        }

        public void write( final int off, final int len ) throws IOException {
            StringReplacementFilterWriter.super.write(chararr, off, len);
        }
    }


  /** 
   * The constructor.  Specify the output stream to filter, and the original
   * string and its replacement.
   */
  protected StringReplacementFilterWriter(Writer out, String from, String to) {
    super(out);
    this.from = new char[from.length()]; from.getChars(0, from.length(), this.from, 0);
    this.to = new char[to.length()]; to.getChars(0, to.length(), this.to, 0);
  }

  /**
   * Used to flush the internal buffer of characters matched so far, without
   * actually flushing this stream to disk.
   */
  public void resetMatches() throws IOException
  {
    // Characters held back as a possible prefix of the search string are written out unchanged.
    if(charsmatch > 0) {
      super.write(from, 0, charsmatch);
      charsmatch = 0;
    }
  }

  public void write(int c) throws IOException {
    // charsmatch counts characters already consumed but not yet written, because they might still
    // become the search string.
    if(c == from[charsmatch]) {
      charsmatch++;
      if(charsmatch == from.length) {
        super.write(to,0,to.length);
        charsmatch = 0;
      }
    } else {
      // After a mismatch only the current character is tested as a new start, so a match
      // overlapping the dropped prefix is not found.
      resetMatches();
      if(c == from[0]) {
        charsmatch = 1;
        if(this.from.length == 1)
        {
          super.write(to, 0, 1);
          charsmatch = 0;
        }
      } else {
        super.write(c);
      }
    }
  }

  public void write(char[] cbuf) throws IOException { this.write(cbuf, 0, cbuf.length); }
  public void write(char[] cbuf, int off, int len) throws IOException {
      charTemp.chararr = cbuf;
      try {
          write( charTemp, off, len );
      } finally {
          charTemp.chararr = null;
      }
  }
  public void write(String str, int off, int len) throws IOException {
      strTemp.str = str;
      try {
          write( strTemp, off, len );
      } finally {
          strTemp.str = null;
      }
  }
  private void write(BufferImpl cbuf, int off, int len)   throws IOException {
    int end = off+len;
    int i;
    if(charsmatch > 0) {
      // first, check if matched chars + start of str form big enough match
      for(i=off;i<end && charsmatch<this.from.length && cbuf.charAt(i)==this.from[charsmatch];i++) {
        charsmatch++;
      }
      // A match may span several write calls. For example, with "ab" replaced by "X", write("xa")
      // emits "x" and holds "a", and a following write("b") emits "X".
      if(charsmatch<this.from.length) {
        // whole input still matches so far; wait for more characters
        if(i >= end) {
          return;
        }
        // next char is different so output chars up to but not including
        // this one.
        super.write(this.from,0,charsmatch);
        charsmatch=0;
        off=i;
      } else {
        // match succeeded - output the replacement and resume after it
        super.write(this.to,0,this.to.length);
        charsmatch=0;
        off=i;
      }
    }
    for(i=off;i<end;i++) {
      if(cbuf.charAt(i)==this.from[charsmatch]) {
        charsmatch++;
        if(charsmatch==this.from.length) {
          // matched all of string.
          // output chars not part of substitution string,
          int charswritten = i-charsmatch+1-off;
          if(charswritten>0) cbuf.write(off,charswritten); // output up to but not including substitution (could be zero)
          super.write(this.to,0,this.to.length);
          charsmatch = 0;
          off=i+1;
        }
      } else {
        // No match. Have to start again.
        // The current char could still be the start of a different match.
        charsmatch = (cbuf.charAt(i)==this.from[0]) ? 1 : 0;
      }
    }
    // Trailing characters that match a prefix stay held back for the next write.
    if(end-charsmatch-off>0)
      cbuf.write(off, end-charsmatch-off);
  }

  /** Flush the stream, clearing and resetting the internal character buffer */
  public void flush() throws IOException {
    // Pending prefix characters are written out, so a match split across a flush is not replaced.
    resetMatches();
    super.flush();
  }
  public void close() throws IOException {
    resetMatches();
    super.close();
  }
}
