/*
 * IOException subtype that only forwards its message to the superclass constructor.
 */
package com.lidroid.xutils.base64;

import java.io.IOException;

public class CEFormatException extends IOException {
  public CEFormatException(String s) {
    super(s);
  }
}
