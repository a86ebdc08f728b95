/*
 * A checked IOException whose only content is the given message.
 */
package app.json.stream;

import java.io.IOException;

public final class JsonStreamException extends IOException {

  public JsonStreamException(String message) {
    super(message);
  }
}
