/*
 * Maps any character to values: space, digits and lowercase letters take one value, and most
 * others take a prefix of 0, 1 or 2 followed by an offset. Characters from 128 up get the prefix
 * 1, 30, followed by the encoding of c - 128. encodeChar returns the number of values appended.
 */
package app.textcodec;

final class FullAsciiEncoder extends ModeEncoder {

  @Override
  int encodeChar(char c, StringBuilder sb) {
    if (c == ' ') {
      sb.append((char) 3);
      return 1;
    }
    if (c >= '0' && c <= '9') {
      sb.append((char) (c - '0' + 4));
      return 1;
    }
    if (c >= 'a' && c <= 'z') {
      sb.append((char) (c - 'a' + 14));
      return 1;
    }
    // For example, '!' (33) gives 1, 0 and 'B' (66) gives 2, 2.
    if (c >= 0 && c <= 31) {
      sb.append((char) 0);
    } else if (c >= 33 && c <= 47) {
      sb.append((char) 1);
      c -= 33;
    } else if (c >= 58 && c <= 64) {
      sb.append((char) 1);
      c -= 58;
      c += 15;
    } else if (c >= 91 && c <= 95) {
      sb.append((char) 1);
      c -= 91;
      c += 22;
    } else if (c == 96) {
      sb.append((char) 2);
      c -= 96;
    } else if (c >= 65 && c <= 90) {
      sb.append((char) 2);
      c -= 65;
      c += 1;
    } else if (c >= 123 && c <= 127) {
      sb.append((char) 2);
      c -= 123;
      c += 27;
    } else if (c >= 128) {
      sb.append((char) 1);
      sb.append((char) 30);
      // For example, char 225 appends 1, 30 and then 14 for 'a', returning 3.
      return encodeChar((char) (c - 128), sb) + 2;
    } else {
      CodecUtils.illegalCharacter(c);
      return -1;
    }
    sb.append(c);
    return 2;
  }

  @Override
  public int getEncodingMode() {
    return 2;
  }
}
