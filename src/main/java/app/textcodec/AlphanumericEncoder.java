/*
 * Encodes characters from a small set (carriage return, '*', '>', space, digits and uppercase
 * letters) as values that are written in groups of three. The mode is rechecked after each full
 * group, and the loop stops once CodecUtils picks another mode. finish then rewinds any characters
 * that are not yet written and may write codeword 254.
 */
package app.textcodec;

final class AlphanumericEncoder extends ModeEncoder {

  @Override
  public void encode(EncodeState state) {
    StringBuilder word = new StringBuilder();
    while (state.hasMoreCharacters()) {
      char c = state.getCurrentChar();
      state.pos++;
      encodeChar(c, word);
      // The mode is checked only at group boundaries, so a switch never splits a group of three.
      if (word.length() % 3 == 0) {
        writeNextTriplet(state, word);
        int nextMode = CodecUtils.determineNextMode(state.getMessage(), state.pos, getEncodingMode());
        if (nextMode != getEncodingMode()) {
          state.signalEncoderChange(nextMode);
          break;
        }
      }
    }
    finish(state, word);
  }

  @Override
  int encodeChar(char c, StringBuilder sb) {
    if (c == '\r') {
      sb.append((char) 0);
    } else if (c == '*') {
      sb.append((char) 1);
    } else if (c == '>') {
      sb.append((char) 2);
    } else if (c == ' ') {
      sb.append((char) 3);
    } else if (c >= '0' && c <= '9') {
      // Digits map to 4–13 and letters to 14–39. For example, 'C' gives 67 - 65 + 14 = 16.
      sb.append((char) (c - '0' + 4));
    } else if (c >= 'A' && c <= 'Z') {
      sb.append((char) (c - 'A' + 14));
    } else {
      CodecUtils.illegalCharacter(c);
      return 1;
    }
    return 1;
  }

  @Override
  public int getEncodingMode() {
    return 3;
  }

  @Override
  void finish(EncodeState state, StringBuilder word) {
    state.updateSymbolInfo();
    int notEncodedDataLength = state.getSymbolInfo().getDataCapacity() - state.getCodewordCount();
    // pos moves back by the number of values left in word, one per character, so those characters
    // stay unconsumed.
    state.pos -= word.length();
    // 254 is skipped only when the remaining characters equal the free capacity and both are at
    // most 1, for example 1 and 1. With 2 and 2 it is still written.
    if (state.getRemainingCharacters() > 1 || notEncodedDataLength > 1 ||
        state.getRemainingCharacters() != notEncodedDataLength) {
      state.writeCodeword((char) 254);
    }
    // With no mode already signalled, mode 0 is chosen.
    if (state.getNewEncoding() < 0) {
      state.signalEncoderChange(0);
    }
  }
}
