package app.json.stream;

/**
 * <p>This class represents the different types of tokens that are recognized
 * by a {@link JsonStreamReader#peek() lexer}.
 */
public enum JsonToken {

  /**
   * Arrays and objects are each bracketed by a begin and an end token.
   */
  BEGIN_ARRAY,
  END_ARRAY,
  BEGIN_OBJECT,
  END_OBJECT,
  NAME,
  STRING,
  NUMBER,
  BOOLEAN,
  NULL,
  END_DOCUMENT;
}
