package app.util;

/**
 * Reads a string one character at a time, with a single pushback slot that is always read before
 * the input at pos. mark and reset save and restore both the position and the pushback.
 */
public class StringScanner {
  public String input = null;
  public int pos = 0;

  /**
   * Holds at most one character. Setting it replaces any earlier one, and reading it never moves
   * pos.
   */
  public Character pushback = null;

  public int markedPos = 0;
  public Character markedPushback = null;

  public StringScanner(String input) {
    this.input = input;
  }

  /**
   * Checks whether character is an hex digit
   * @param ch the character to match
   * @return true if character is an hex digit
   */
  public static boolean isHexDigit(Character ch) {
    // A null argument, such as next() returns at end of input, gives false instead of failing on
    // unboxing.
    if (ch == null) return false;
    return ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'f') || (ch >= 'A' && ch <= 'F'));
  }

  /**
   * Checks whether character is an octal digit
   * @param ch the character to match
   * @return true if character is an octal digit
   */
  public static boolean isOctalDigit(Character ch) {
    if (ch == null) return false;
    return (ch >= '0' && ch <= '7');
  }

  /**
   * Allows pushing back a character at the left side.
   * Next read operation will return this character.
   *
   * @param ch the character to push back
   */
  public void setPushback(Character ch) {
    pushback = ch;
  }

  /**
   * Checks whether there is a next character
   * @return true if the scanner has a next character
   */
  public boolean hasNext() {
    // A pending pushback counts as available even when input is null or fully read.
    if (pushback != null) return true;
    if (input == null) return false;
    if (input.length() == 0) return false;
    return (pos < input.length());
  }

  /**
   * Checks whether the current character matches ch
   * @param ch the character to match
   * @return true if the character matches ch
   */
  public boolean matches(char ch) {
    // Unboxes pushback and compares it by value with ch.
    if (pushback != null) return pushback == ch;
    if (input == null) return false;
    if (input.length() == 0) return false;
    if (pos >= input.length()) return false;
    if (input.charAt(pos) != ch) return false;
    return true;
  }

  /**
   * Gets the internal index position
   * @return the internal index position
   */
  public int getPos() {
    return pos;
  }

  /**
   * Keep the current index position to be restored
   */
  public void mark() {
    // Saving pushback as well means reset also brings back a character that was pushed back before
    // mark.
    markedPos = pos;
    markedPushback = pushback;
  }

  /**
   * Read the next character
   * @return the next available character or null
   */
  public Character next() {
    if (pushback != null) {
      Character result = pushback;
      pushback = null;
      return result;
    }

    if (input == null) return null;
    if (input.length() == 0) return null;
    if (pos >= input.length()) return null;
    // Returns the character at the old pos, then moves pos one step.
    return input.charAt(pos++);
  }

  /**
   * Read the next hex-digit character
   * @return the next available hex-digit character or null
   */
  public Character nextHexDigit() {
    // The character is consumed even when it is rejected. Null stands for both end of input and a
    // non-digit.
    Character ch = next();
    if (ch == null) return null;

    if (isHexDigit(ch)) {
      return ch;
    } else {
      return null;
    }
  }

  /**
   * Read the next octal-digit character
   * @return the next available octal-digit character or null
   */
  public Character nextOctalDigit() {
    Character ch = next();
    if (ch == null) return null;

    if (isOctalDigit(ch)) {
      return ch;
    } else {
      return null;
    }
  }

  /**
   * Returns the current character without removing it.
   * @return the current character without removing it or null
   */
  public Character peek() {
    if (pushback != null) return pushback;
    if (input == null) return null;
    if (input.length() == 0) return null;
    if (pos >= input.length()) return null;
    return input.charAt(pos);
  }

  /**
   * Returns the rest of scanned string
   * @return the rest of scanned string
   */
  public String rest() {
    String result = input.substring(pos);
    if (pushback != null) {
      // The pushback goes in front: 'x' pushed back before the unread "bc" gives "xbc".
      result = pushback + result;
    }

    return result;
  }

  /**
   * Reset the current reading index to the previously marked position.
   */
  public void reset() {
    pushback = markedPushback;
    pos = markedPos;
  }
}
