package app.textcodec;

import com.google.zxing.datamatrix.encoder.SymbolInfo;

/**
 * The message, the position reached in it, the codewords written so far, the mode an encoder
 * signals next (-1 when none) and the smallest symbol that holds what is written.
 */
final class EncodeState {

  private final String message;
  private final StringBuilder codewords = new StringBuilder();
  /**
   * -1 means no change signalled.
   */
  private int newEncoding = -1;
  private SymbolInfo symbolInfo;
  /**
   * Encoders move pos forward and step it back directly.
   */
  int pos;

  EncodeState(String message) {
    this.message = message;
  }

  String getMessage() {
    return message;
  }

  char getCurrentChar() {
    return message.charAt(pos);
  }

  boolean hasMoreCharacters() {
    return pos < message.length();
  }

  int getRemainingCharacters() {
    return message.length() - pos;
  }

  void writeCodeword(char codeword) {
    codewords.append(codeword);
  }

  int getCodewordCount() {
    return codewords.length();
  }

  String getCodewords() {
    return codewords.toString();
  }

  void signalEncoderChange(int encoding) {
    newEncoding = encoding;
  }

  int getNewEncoding() {
    return newEncoding;
  }

  /** Throws IllegalArgumentException when no symbol is big enough. */
  void updateSymbolInfo() {
    // Looked up again only when codewords outgrow the symbol, so it never shrinks.
    if (symbolInfo == null || getCodewordCount() > symbolInfo.getDataCapacity()) {
      symbolInfo = SymbolInfo.lookup(getCodewordCount());
    }
  }

  SymbolInfo getSymbolInfo() {
    return symbolInfo;
  }
}
