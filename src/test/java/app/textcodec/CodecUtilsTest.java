package app.textcodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.datamatrix.decoder.Decoder;
import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.SymbolInfo;

import org.junit.Test;

public class CodecUtilsTest {

  /** Adds ECC200 error correction, lays the symbol out and reads it with ZXing's decoder. */
  static String read(String codewords) throws Exception {
    // encode pads to capacity, so this finds the symbol it was padded for.
    SymbolInfo symbol = SymbolInfo.lookup(codewords.length());
    assertEquals(symbol.getDataCapacity(), codewords.length());
    // Size of one data region, without its frame.
    int width = symbol.matrixWidth;
    int height = symbol.matrixHeight;
    DefaultPlacement placement = new DefaultPlacement(ErrorCorrection.encodeECC200(codewords, symbol),
        symbol.getSymbolDataWidth(), symbol.getSymbolDataHeight());
    placement.place();
    boolean[][] image = new boolean[symbol.getSymbolHeight()][symbol.getSymbolWidth()];
    for (int y = 0; y < image.length; y++) {
      for (int x = 0; x < image[y].length; x++) {
        // Each data region is framed by a solid bar left and bottom, a dotted one top and right.
        int regionX = x % (width + 2);
        int regionY = y % (height + 2);
        if (regionY == 0 || regionX == width + 1) {
          // Dotted bars: dark where x + regionY is even.
          image[y][x] = (x + regionY) % 2 == 0;
        } else if (regionX == 0 || regionY == height + 1) {
          image[y][x] = true;
        } else {
          // Strips the frames: regions sit side by side in the placement's coordinates.
          image[y][x] = placement.getBit(x / (width + 2) * width + regionX - 1,
              y / (height + 2) * height + regionY - 1);
        }
      }
    }
    return new Decoder().decode(image).getText();
  }

  @Test
  public void encodesTextAsPaddedCodewords() throws Exception {
    // Digit pairs 12 and 34, "abcd" as c + 1, then the first pad and the eighth codeword's pad.
    String codewords = CodecUtils.encode("1234abcd");
    // 142 = 130 + 12 and 164 = 130 + 34; the eighth pad is 129 + 1192 % 253 + 1 - 254 = 56.
    assertEquals("\u008e\u00a4bcde\u0081\u0038", codewords);
    assertEquals("1234abcd", read(codewords));
  }

  @Test
  public void picksTheModeThatWritesFewerCodewords() {
    // Sixteen capitals cost less in X12, latch 238.
    assertEquals(238, CodecUtils.encode("ABCDEFGHIJKLMNOP").charAt(0));
    // Lowercase costs less in Text, latch 239.
    assertEquals(239, CodecUtils.encode("the quick brown fox jumps").charAt(0));
    String digits = CodecUtils.encode("0123456789");
    // Five digit pairs fill a five-codeword symbol, so no pad follows.
    assertEquals(5, digits.length());
    for (char codeword : digits.toCharArray()) {
      assertTrue(codeword >= 130 && codeword <= 229);
    }
  }

  @Test
  public void everyMessageComesBackThroughAReader() throws Exception {
    StringBuilder all = new StringBuilder();
    // Every char 0 to 255, so 128 to 255 go through Upper Shift.
    for (char c = 0; c < 256; c++) {
      all.append(c);
    }
    // Endings that leave one or two values over, an X12 run broken after two chars, and mixed
    // modes.
    String[] messages = {
        "the quick brown fox jumps", "the quick brown fox jumpabS", "the quick brown fox jumpab\u00e9",
        "ABCDEFGHIJKLM", "ABxCDEFGHIJKLMNOPQRSTUVWXYZ", "ABCDEFGHIJKLMNOPQR the quick brown fox 0123456789 \u00e9\u00ff!\r*>",
        all.toString()};
    for (String message : messages) {
      assertEquals(message, read(CodecUtils.encode(message)));
    }
  }

  @Test
  public void textRunEndsOnWholeCharactersAndUnlatches() {
    // Latch and eight triplets, then what the end of the run writes.
    String run = "the quick brown fox jump";
    // A lone value: 's' goes back to ASCII.
    assertEquals("\u00fet", CodecUtils.encode(run + "s").substring(17, 19));
    // 'S' is a shift and a value: it goes back whole, and "ab" is padded with Shift 1.
    assertEquals("\u0059\u00d9\u00fe\u0054", CodecUtils.encode(run + "abS").substring(17, 21));
    // A run that fills the symbol exactly has no unlatch.
    String full = CodecUtils.encode(
        "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrst");
    // 72 values make 24 triplets: 48 codewords plus the latch, a symbol's exact capacity.
    assertEquals(49, full.length());
    assertFalse(full.contains("\u00fe"));
  }

  @Test
  public void messageTooLongForTheLargestSymbolFails() {
    StringBuilder digits = new StringBuilder();
    // 3200 digits make 1600 pair codewords, more than the largest symbol's 1558.
    while (digits.length() < 3200) {
      digits.append("0123456789");
    }
    assertThrows(IllegalArgumentException.class, () -> CodecUtils.encode(digits.toString()));
  }
}
