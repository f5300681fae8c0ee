package app.textcodec;

/**
 * Encodes text as the data codewords of a Data Matrix ECC200 symbol. Mode ids: 0 ASCII, 2 Text
 * (FullAsciiEncoder), 3 X12 (AlphanumericEncoder).
 */
public final class CodecUtils {

  /**
   * The X12 set; here only membership is checked, in determineNextMode.
   */
  private static final String ALPHANUMERIC = "\r*> 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

  private CodecUtils() {
  }

  /**
   * Returns the codewords, one char each, padded to the capacity of the smallest symbol that holds
   * them. Throws IllegalArgumentException when no symbol does.
   */
  public static String encode(String message) {
    EncodeState state = new EncodeState(message);
    // Indexed by mode id; ASCII is written inline and mode 1 never wins, so both slots stay null.
    ModeEncoder[] encoders = {null, null, new FullAsciiEncoder(), new AlphanumericEncoder()};
    int mode = 0;
    while (state.hasMoreCharacters()) {
      // The mode is chosen again only from ASCII; an encoder hands back the next one itself.
      if (mode == 0) {
        mode = determineNextMode(message, state.pos, 0);
      }
      if (mode == 0) {
        encodeAscii(state);
      } else {
        // Latch from ASCII; the encoder's finish unlatches back to it.
        state.writeCodeword((char) (mode == 2 ? 239 : 238));
        encoders[mode].encode(state);
        mode = state.getNewEncoding();
        // Cleared so the next encoder's finish sees no earlier signal and defaults to ASCII.
        state.signalEncoderChange(-1);
      }
    }
    state.updateSymbolInfo();
    int capacity = state.getSymbolInfo().getDataCapacity();
    if (state.getCodewordCount() < capacity) {
      // The first pad is always 129; later ones are scrambled by position.
      state.writeCodeword((char) 129);
    }
    while (state.getCodewordCount() < capacity) {
      // Position p is count + 1: for p = 8, 129 + 1192 % 253 + 1 = 310, written as 56.
      int pad = 129 + (149 * (state.getCodewordCount() + 1)) % 253 + 1;
      state.writeCodeword((char) (pad > 254 ? pad - 254 : pad));
    }
    return state.getCodewords();
  }

  private static void encodeAscii(EncodeState state) {
    char c = state.getCurrentChar();
    state.pos++;
    if (isDigit(c) && state.hasMoreCharacters() && isDigit(state.getCurrentChar())) {
      // "12" becomes 130 + 12 = 142, one codeword for two digits.
      state.writeCodeword((char) (130 + (c - '0') * 10 + state.getCurrentChar() - '0'));
      state.pos++;
    } else if (c > 255) {
      illegalCharacter(c);
    } else if (c > 127) {
      // Upper Shift, then the value less 128, plus one: é (233) gives 235, 106.
      state.writeCodeword((char) 235);
      state.writeCodeword((char) (c - 127));
    } else {
      // 'a' (97) gives 98.
      state.writeCodeword((char) (c + 1));
    }
  }

  /**
   * Picks the mode that writes the fewest codewords for the rest of the message, counted in thirds
   * of a codeword. Entering mode 2 or 3 from another costs a latch and its unlatch; leaving the
   * current mode costs the same unlatch as staying in it. Mode 3 is kept or entered only while the
   * next three characters are in its set; a tie keeps the current mode.
   */
  static int determineNextMode(CharSequence message, int pos, int mode) {
    FullAsciiEncoder text = new FullAsciiEncoder();
    StringBuilder values = new StringBuilder();
    // Costs in thirds of a codeword: a latch plus its unlatch is 6. Mode 1 is never picked.
    int[] cost = {0, Integer.MAX_VALUE, mode == 2 ? 0 : 6, mode == 3 ? 0 : 6};
    int alphanumericRun = 0;
    boolean digitPaired = false;
    for (int i = pos; i < message.length(); i++) {
      char c = message.charAt(i);
      // Above 127 takes Upper Shift and a codeword.
      int asciiCost = c > 127 ? 6 : 3;
      // The second digit of a pair shares the first one's codeword.
      if (digitPaired) {
        digitPaired = false;
      } else {
        cost[0] += asciiCost;
        digitPaired = isDigit(c) && i + 1 < message.length() && isDigit(message.charAt(i + 1));
      }
      // encodeChar returns how many values c takes; each value costs two thirds.
      cost[2] += 2 * text.encodeChar(c, values);
      if (ALPHANUMERIC.indexOf(c) >= 0) {
        cost[3] += 2;
        // Counts only the unbroken run starting at pos.
        if (alphanumericRun == i - pos) {
          alphanumericRun++;
        }
      } else {
        // Taken by ASCII, with an unlatch and a latch around it.
        cost[3] += asciiCost + 6;
      }
    }
    if (alphanumericRun < 3) {
      cost[3] = Integer.MAX_VALUE;
    }
    int best = mode;
    for (int m = 0; m < cost.length; m++) {
      // Strict less: ties keep the current mode, then the lower id.
      if (cost[m] < cost[best]) {
        best = m;
      }
    }
    return best;
  }

  static void illegalCharacter(char c) {
    throw new IllegalArgumentException("Illegal character: " + c + " (" + (int) c + ")");
  }

  private static boolean isDigit(char c) {
    return c >= '0' && c <= '9';
  }
}
