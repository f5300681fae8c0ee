package app.textcodec;

/**
 * An encodation that packs three values into two codewords.
 */
abstract class ModeEncoder {

  /**
   * Runs until the message ends or another mode costs less, then finishes the triplets and
   * unlatches.
   */
  public void encode(EncodeState state) {
    StringBuilder word = new StringBuilder();
    while (state.hasMoreCharacters()) {
      char c = state.getCurrentChar();
      state.pos++;
      encodeChar(c, word);
      // A char may give more than one value, so the mode is re-checked only where the values
      // fill whole triplets, and all of them are written first.
      if (word.length() % 3 == 0) {
        while (word.length() > 0) {
          writeNextTriplet(state, word);
        }
        int nextMode = CodecUtils.determineNextMode(state.getMessage(), state.pos, getEncodingMode());
        if (nextMode != getEncodingMode()) {
          // The chars from pos on are left for the caller to encode.
          state.signalEncoderChange(nextMode);
          break;
        }
      }
    }
    finish(state, word);
  }

  abstract int encodeChar(char c, StringBuilder sb);

  public abstract int getEncodingMode();

  void writeNextTriplet(EncodeState state, StringBuilder word) {
    // Values 14, 15 and 0 give 23001, written as 89 and 217; the largest, 39, 39, 39, gives 64000,
    // which two codewords hold.
    int value = 1600 * word.charAt(0) + 40 * word.charAt(1) + word.charAt(2) + 1;
    state.writeCodeword((char) (value / 256));
    state.writeCodeword((char) (value % 256));
    word.delete(0, 3);
  }

  void finish(EncodeState state, StringBuilder word) {
    // A lone value can't end a triplet: whole chars go back to ASCII until none is left over.
    StringBuilder dropped = new StringBuilder();
    while (word.length() % 3 == 1) {
      state.pos--;
      // Each pass puts back one char and all its values: "abS" holds four values, and dropping 'S'
      // leaves two.
      word.setLength(word.length() - encodeChar(state.getCurrentChar(), dropped));
    }
    // Two values are padded with Shift 1.
    if (word.length() % 3 == 2) {
      word.append((char) 0);
    }
    while (word.length() > 0) {
      writeNextTriplet(state, word);
    }
    state.updateSymbolInfo();
    // 254 is skipped only when the message ends and the symbol is exactly full.
    if (state.hasMoreCharacters() ||
        state.getCodewordCount() < state.getSymbolInfo().getDataCapacity()) {
      state.writeCodeword((char) 254);
    }
    if (state.getNewEncoding() < 0) {
      // No signal means the loop reached the end; ASCII takes anything put back.
      state.signalEncoderChange(0);
    }
  }
}
