/*
 * Static helpers for plain strings and styled text, with no instances and no shared state. The
 * span builders take a SpannableString and the plain text it was built from. They find where the
 * key sits in that text, either by case-insensitive search or at the position right after a
 * prefix, and attach color, click, bold or underline spans over that range. When anything throws,
 * they log and return the text unchanged. The getSingleSpan family creates the SpannableString and
 * routes to one of these builders; the remaining methods are null-tolerant checks, width and case
 * conversions, resource lookups and list merging.
 */
package com.belvovia.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.belvovia.common.ui.MyClickSpan;

/**
 * <pre>
 * desc  : String相关工具类
 * </pre>
 */
public final class StringUtils {

  /**
   * Throwing here makes even reflective construction fail, so the class can only be used through
   * its static methods.
   */
  private StringUtils() {
    throw new UnsupportedOperationException("u can't instantiate me...");
  }

  /**
   * Target of the default listener used by the three-argument getSingleSpan; because it does
   * nothing, that highlight is styled as clickable but has no action.
   */
  public static void onViewClicked(View view) {
    // 默认点击不做处理
  }

  /**
   * 给紧跟在 str 之后的 key 设置颜色，有点击监听时设置点击span
   */
  public static SpannableString adapterSpanClickString(SpannableString spannableString, String str, String key, int
    color, View.OnClickListener onClickListener) {
    try {
      // The key is not searched for: its span starts at str.length(), so spannableString must hold
      // key immediately after str. Example: str "Read " and key "Terms" give the range 5..10. If
      // the range runs past the text, setSpan throws and the catch returns the text unstyled.
      int binIndex = str.length();

      // binIndex is a length and so never negative; the real guard is the non-empty key, which
      // keeps an empty range from being styled.
      if (binIndex >= 0 && key.length() > 0) {
        if (onClickListener == null) {
          spannableString.setSpan(new ForegroundColorSpan(color), binIndex, binIndex + key.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
          // With a listener, the click span both paints the color and forwards clicks, so no
          // separate ForegroundColorSpan is needed.
          spannableString.setSpan(initClickSpan(color, onClickListener), binIndex, binIndex + key.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
      }
    } catch (Exception e) {
      LogUtils.e("StringUtils", StringHelper.ErrorReporter.concat("adapterSpanString error key = ", key));
    }
    return spannableString;
  }

  /**
   * 给紧跟在 str 之后的 key 设置颜色或点击span，并加下划线
   */
  public static SpannableString adapterSpanClickUnderlineString(SpannableString spannableString, String str, String
    key, int color, View.OnClickListener onClickListener) {
    try {
      // Same placement as adapterSpanClickString: the key must follow str directly in
      // spannableString.
      int binIndex = str.length();
      if (binIndex >= 0 && key.length() > 0) {
        if (onClickListener == null) {
          spannableString.setSpan(new ForegroundColorSpan(color), binIndex, binIndex + key.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
          spannableString.setSpan(initClickSpan(color, onClickListener), binIndex, binIndex + key.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The underline is added over the same range in both branches, on top of the color or
        // click span.
        spannableString.setSpan(new UnderlineSpan(), binIndex, binIndex + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
      }
    } catch (Exception e) {
      LogUtils.e("StringUtils", StringHelper.ErrorReporter.concat("adapterSpanClickUnderlineString error key = ", key));
    }
    return spannableString;
  }

  /**
   * 给 str 中第一个匹配 key（忽略大小写）的位置设置颜色或点击span，可选加粗
   */
  public static SpannableString adapterSpanString(SpannableString spannableString, String str, String key, int
    color, boolean isBold, View.OnClickListener onClickListener) {
    try {
      // Case-insensitive search where the first match wins. Example: str "Agree to TERMS" and key
      // "terms" find index 9 and style 9..14, and the displayed casing is kept.
      int binIndex = str.toLowerCase().indexOf(key.toLowerCase());
      // indexOf of an empty key returns 0, so the length check is what stops an empty key from
      // producing a span.
      if (binIndex >= 0 && key.length() > 0) {
        if (onClickListener == null) {
          spannableString.setSpan(new ForegroundColorSpan(color), binIndex, binIndex + key.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
          spannableString.setSpan(initClickSpan(color, onClickListener), binIndex, binIndex + key.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Bold is layered on the same range whichever color or click span was set.
        if (isBold) {
          spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), binIndex, binIndex + key.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
      }
    } catch (Exception e) {
      LogUtils.e("StringUtils", StringHelper.ErrorReporter.concat("adapterSpanString error key = ", key));
    }
    return spannableString;
  }


  /**
   * 给紧跟在 str 之后的 key 设置颜色并加下划线
   */
  public static SpannableString adapterSpanUnderlineString(SpannableString spannableString, String str, String key,
                                                           int color) {
    try {
      // Placed by position after str rather than by search; there is no listener, and only the key
      // length is checked.
      int binIndex = str.length();

      if (key.length() > 0) {
        spannableString.setSpan(new ForegroundColorSpan(color), binIndex, binIndex + key.length(), Spannable
          .SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), binIndex, binIndex + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
      }
    } catch (Exception e) {
      LogUtils.e("StringUtils", StringHelper.ErrorReporter.concat("adapterSpanClickUnderlineString error key = ", key));
    }
    return spannableString;
  }

  /**
   * 检测字符串是否包含Emoji表情
   *
   * @param str 要验证的字符串
   * @return 是否包含
   */
  public static boolean containsEmoji(String str) {
    int len = str.length();
    // Each UTF-16 char is tested against the ranges in isEmojiCharacter, and the first char
    // outside them returns true. An emoji above U+FFFF is stored as a surrogate pair in the
    // 0xD800..0xDFFF gap, so its first half already triggers the result. A null str throws.
    for (int i = 0; i < len; i++) {
      char codePoint = str.charAt(i);
      if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
        return true;
      }
    }
    return false;
  }

  /**
   * 获取 标签文字TextView的背景图Drawable及文字样式SpannableString
   */
  public static SpannableString createLabelSpanString(String text, Drawable drawable,
                                                      TextAppearanceSpan textAppearanceSpan) {
    // Both spans cover the whole text: the ImageSpan draws the drawable in place of the
    // characters, and the TextAppearanceSpan styles the same range. Either argument may be null
    // and is then skipped.
    SpannableString spannable = new SpannableString(text);

    //背景图Drawable
    if (drawable != null) {
      spannable.setSpan(new ImageSpan(drawable), 0, text.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    //文字样式SpannableString
    if (textAppearanceSpan != null) {
      spannable.setSpan(textAppearanceSpan, 0, text.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    return spannable;
  }

  @SuppressWarnings ("SimplifiableIfStatement")
  public static boolean equals(CharSequence a, CharSequence b) {
    // Identity also covers both arguments being null, so the check below only needs to reject a
    // single null.
    if (a == b) {
      return true;
    }
    int length;
    // Lengths are compared first so the loop can index both up to length. Two Strings use
    // String.equals; any other mix is compared char by char, so a String and a StringBuilder
    // holding the same chars are equal.
    if (a != null && b != null && (length = a.length()) == b.length()) {
      if (a instanceof String && b instanceof String) {
        return a.equals(b);
      } else {
        for (int i = 0; i < length; i++) {
          if (a.charAt(i) != b.charAt(i)) {
            return false;
          }
        }
        return true;
      }
    }
    return false;
  }

  /**
   * 判断两字符串是否相等。
   *
   * @param a 待校验字符串a
   * @param b 待校验字符串b
   * @return {@code true}: 相等<br>{@code false}: 不相等
   */
  public static boolean equalsIgnoreCase(String a, String b) {
    // null equals only null; a non-null a against a null b gives false through
    // String.equalsIgnoreCase.
    return (a == null) ? b == null : a.equalsIgnoreCase(b);
  }

  /**
   * 获取文字中的匹配到段落
   *
   * @param key 关键字
   */
  public static SpannableString getColorTypefaceSpan(String str, String key, int color, Typeface typeface) {
    SpannableString spannableString = new SpannableString(str);
    try {
      // First case-insensitive match, as in adapterSpanString, but the span comes from the
      // typeface variant of initClickSpan, whose click does nothing; a missing key returns the
      // text unstyled.
      int binIndex = str.toLowerCase().indexOf(key.toLowerCase());
      if (binIndex >= 0 && key.length() > 0) {
        spannableString.setSpan(initClickSpan(color, typeface), binIndex, binIndex + key.length(), Spannable
          .SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
      }
    } catch (Exception e) {
      LogUtils.e("StringUtils", StringHelper.ErrorReporter.concat("adapterSpanString error key = ", key));
    }
    return spannableString;
  }

  /**
   * Builds a span that only restyles: each draw sets the paint color and typeface, and clicks are
   * ignored.
   */
  public static MyClickSpan initClickSpan(int clolr, Typeface typeface) {
    return new MyClickSpan() {

      @Override
      public void onClick(View widget) {

      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setColor(clolr);
        ds.setTypeface(typeface);
      }
    };
  }

  public static boolean isEmpty(CharSequence s) {
    return s == null || s.length() == 0;
  }

  /**
   * 字符串为 null 或者全为空格 返回 {@code true}
   *
   * @param s 待校验字符串
   * @return {@code true}: null 或全空格<br> {@code false}: 不为null且不全空格
   */
  public static boolean isSpace(String s) {
    if (s == null) {
      return true;
    }
    // Character.isWhitespace decides each char, so an empty string also counts as all space and
    // returns true.
    for (int i = 0, len = s.length(); i < len; ++i) {
      if (!Character.isWhitespace(s.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Return whether string is empty.
   *
   * @param s The string.
   * @return {@code true}: yes<br>{@code false}: no
   */
  public static boolean isTrimEmpty(String s) {
    // trim strips every char up to U+0020, so this idea of blank differs from isSpace; for
    // example, U+0001 is blank here but not there.
    return (s == null || s.trim().length() == 0);
  }

  /**
   * Return the length of string.
   *
   * @param s The string.
   * @return the length of string
   */
  public static int length(CharSequence s) {
    return s == null ? 0 : s.length();
  }

  /**
   * Return the string.
   *
   * @param resId The resource id.
   * @return the string
   */
  public static String getString(Context context, int resId) {
    try {
      // A missing resource id yields an empty string instead of throwing.
      return context.getResources().getString(resId);
    } catch (Resources.NotFoundException e) {
      return "";
    }
  }

  /**
   * Return the string.
   *
   * @param resId   The resource id.
   * @param formats The format arguments.
   * @return the string
   */
  public static String getString(Context context, int resId, Object... formats) {
    try {
      // Formatting goes through the context's resources; a missing id returns an empty string,
      // while a bad format argument still throws.
      return context.getString(resId, formats);
    } catch (Resources.NotFoundException e) {
      return "";
    }
  }

  /**
   * Return the string array.
   *
   * @param resId The resource id.
   * @return the string array
   */
  public static String[] getStringArray(Context context, int resId) {
    try {
      return context.getResources().getStringArray(resId);
    } catch (Resources.NotFoundException e) {
      // A missing array resource gives an empty array, never null.
      return new String[0];
    }
  }

  /**
   * Convert full-width characters to half-width.
   *
   * @param s The string.
   * @return the half-width string
   */
  public static String toDBC(String s) {
    // Each char is mapped on its own. Char 12288 becomes an ASCII space, and the block
    // 65281..65374 shifts down by 65248, so 65281 becomes 33 ('!') and 65374 becomes 126 ('~').
    // Null or empty input returns an empty string.
    if (s == null || s.length() == 0) return "";
    char[] chars = s.toCharArray();
    for (int i = 0, len = chars.length; i < len; i++) {
      if (chars[i] == 12288) {
        chars[i] = ' ';
      } else if (65281 <= chars[i] && chars[i] <= 65374) {
        chars[i] = (char) (chars[i] - 65248);
      } else {
        chars[i] = chars[i];
      }
    }
    return new String(chars);
  }

  /**
   * Convert half-width characters to full-width.
   *
   * @param s The string.
   * @return the full-width string
   */
  public static String toSBC(String s) {
    // Inverse mapping of toDBC: a space becomes char 12288 and 33..126 shifts up by 65248, so 'A'
    // (65) becomes 65313. Applying toDBC to the result restores any ASCII input.
    if (s == null || s.length() == 0) return "";
    char[] chars = s.toCharArray();
    for (int i = 0, len = chars.length; i < len; i++) {
      if (chars[i] == ' ') {
        chars[i] = (char) 12288;
      } else if (33 <= chars[i] && chars[i] <= 126) {
        chars[i] = (char) (chars[i] + 65248);
      } else {
        chars[i] = chars[i];
      }
    }
    return new String(chars);
  }


  /**
   * String is null to length 0.
   *
   * @return String
   */
  public static String null2Length0(String s) {
    return s == null ? "" : s;
  }

  /**
   * Return the reverse string.
   *
   * @param s The string.
   * @return the reverse string
   */
  public static String reverse(String s) {
    if (s == null) return "";
    int len = s.length();
    if (len <= 1) return s;
    // Swapping the two halves reverses the chars in place; for length 5, mid is 2, so pairs 0-4
    // and 1-3 swap and index 2 stays.
    int mid = len >> 1;
    char[] chars = s.toCharArray();
    char c;
    for (int i = 0; i < mid; ++i) {
      c = chars[i];
      chars[i] = chars[len - i - 1];
      chars[len - i - 1] = c;
    }
    return new String(chars);
  }

  /**
   * Capitalize the first.
   *
   * @param s The string.
   * @return the string after capitalize the first
   */
  public static String upperFirstLetter(String s) {
    if (s == null || s.length() == 0) return "";
    // Only a lowercase first char changes, by subtracting 32: 'h' (104) becomes 'H' (72). Any
    // other first char returns s unchanged.
    if (!Character.isLowerCase(s.charAt(0))) return s;
    return String.valueOf((char) (s.charAt(0) - 32)) + s.substring(1);
  }

  /**
   * Capitalize the words.
   *
   * @param s The string.
   * @return the string after capitalize the words.
   */
  public static String upperAllWords(String s) {
    if (s == null || s.length() == 0) return "";
    try {
      // Runs of whitespace collapse to a single space when rejoined, so "hello   world" becomes
      // "Hello World". Leading whitespace yields an empty first token, which leaves one leading
      // space.
      String[] sentencesArray = s.split("\\s+");
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < sentencesArray.length; i++) {
        if (i == sentencesArray.length - 1) {
          sb.append(upperFirstLetter(sentencesArray[i]));
        } else {
          sb.append(upperFirstLetter(sentencesArray[i]));
          sb.append(" ");
        }
      }
      return sb.toString();
    } catch (Exception e) {
      return upperFirstLetter(s);
    }
  }

  /**
   * Convert the first lowercase.
   *
   * @param str The string.
   * @return the string after convert the first lowercase
   */
  public static String lowerFirstLetter(String str) {
    if (str == null || str.length() == 0) return "";
    if (!Character.isUpperCase(str.charAt(0))) return str;
    // Mirror of upperFirstLetter: an uppercase first char gets 32 added, so 'H' becomes 'h'.
    return String.valueOf((char) (str.charAt(0) + 32)) + str.substring(1);
  }

  private static boolean isEmojiCharacter(char c) {
    // True for chars inside the listed ranges; containsEmoji treats any char outside them as
    // emoji.
    return c == 0x0 || c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)
      || (c >= 0x10000 && c <= 0x10FFFF);
  }

  public static String replaceUnicode(String str) {
    // Each listed accented letter, and the curly apostrophe, is replaced in turn by a plain ASCII
    // counterpart; all other characters pass through. A null str throws.
    if (str.contains("Å")) {
      str = str.replace("Å", "A");
    }
    if (str.contains("å")) {
      str = str.replace("å", "a");
    }
    if (str.contains("ô")) {
      str = str.replace("ô", "o");
    }
    if (str.contains("’")) {
      str = str.replace("’", "'");
    }
    if (str.contains("é")) {
      str = str.replace("é", "e");
    }
    if (str.contains("ã")) {
      str = str.replace("ã", "a");
    }
    if (str.contains("í")) {
      str = str.replace("í", "i");
    }
    return str;
  }

  /**
   * 去掉末尾的逗号
   *
   * @param strings 要处理的集合
   */
  public static String getSubString(StringBuffer strings) {
    // Removes a single trailing comma, so "a,b," becomes "a,b" and "a,b,," becomes "a,b,"; the
    // buffer itself is left unchanged.
    String ss = strings.toString();
    if (ss.endsWith(",")) {
      return strings.toString().substring(0, strings.length() - 1);
    } else {
      return strings.toString();
    }
  }

  public static SpannableString getSingleSpan(String desc, String highLightStr, int color) {
    // The listener is a View.OnClickListener, so this call resolves to the overload with bold on;
    // the highlight is bold, colored and clickable with a no-op action.
    return getSingleSpan(desc, highLightStr, color, new ViewClickListener());
  }

  public static SpannableString getSingleSpan(String allStr, String highLightStr, int color, ClickableSpan
    clickableSpan) {
    // The ClickableSpan is used as given, so its own drawing decides the look; the color is used
    // only when the span is null, and no bold is added.
    return StringUtils.adapterSpanString(new SpannableString(allStr), allStr, highLightStr, color, clickableSpan);
  }

  public static SpannableString getSingleSpan(String allStr, String highLightStr, int color, View.OnClickListener
    onClickListener) {
    // Same case-insensitive first-match search as getSingleSpanNoBold; only the bold flag differs.
    return StringUtils.adapterSpanString(new SpannableString(allStr), allStr, highLightStr, color, true,
      onClickListener);
  }

  public static SpannableString getSingleSpanNoBold(String allStr, String highLightStr, int color, View
    .OnClickListener onClickListener) {
    return StringUtils.adapterSpanString(new SpannableString(allStr), allStr, highLightStr, color, false,
      onClickListener);
  }

  public static SpannableString getSingleSpanUnderline(String desc, String highLightStr, int color) {
    // The highlight range starts at desc.length(), so the joined text must hold highLightStr right
    // after desc.
    return StringUtils.adapterSpanUnderlineString(new SpannableString(StringHelper.ErrorReporter.join(desc, highLightStr)), desc, highLightStr, color);
  }

  public static SpannableString getSingleSpanClickUnderline(String desc, String highLightStr, int color, View
    .OnClickListener clickListener) {
    return StringUtils.adapterSpanClickUnderlineString(new SpannableString(StringHelper.ErrorReporter.join(desc, highLightStr)), desc, highLightStr, color, clickListener);
  }

  public static SpannableString getSingleSpanClick(String desc, String highLightStr, int color, View.OnClickListener
    clickListener) {
    return StringUtils.adapterSpanClickString(new SpannableString(StringHelper.ErrorReporter.join(desc, highLightStr)), desc, highLightStr, color, clickListener);
  }

  public static SpannableString getScaleColorSpannableText(String wholeText, String targetText, float proportion, int scaleColor) {
    SpannableString spannable = new SpannableString(wholeText);
    try {
      // Case-sensitive first match. If targetText is absent, start is -1, setSpan throws, and the
      // empty catch returns the plain text. A proportion of 1.5 draws the match at one and a half
      // times the surrounding size, and a scaleColor of 0 skips the color span.
      int start = wholeText.indexOf(targetText);
      int end = start + targetText.length();
      spannable.setSpan(new RelativeSizeSpan(proportion), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      if (scaleColor != 0)
        spannable.setSpan(new ForegroundColorSpan(scaleColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    } catch (Exception e) {
    }
    return spannable;

  }

  /**
   * 取并集
   */
  public static String getUnion(String str1, String str2, String operator) {
    // If either side is empty, the other is returned as is, without the trailing comma added
    // below.
    if (isEmpty(str1) || isEmpty(str2)) {
      if (isEmpty(str1))
        return str2;
      else
        return str1;
    }

    StringBuilder sb = new StringBuilder();
    // operator is a regular expression for split, but the output always joins with commas and ends
    // with one. Example: "a,b" and "b,c" with "," give "a,b,c,".
    String[] str1List = str1.split(operator);
    String[] str2List = str2.split(operator);

    for (int i = 0; i < str1List.length; i++) {
      for (int j = 0; j < str2List.length; j++) {
        if (str1List[i].equals(str2List[j])) {
          // Nulling matched entries of str2List drops items already taken from str1; duplicates
          // inside str1 itself are kept.
          str2List[j] = null;//取出重复的元素
        }
      }
      // Empty pieces, such as the one a leading separator produces, are skipped.
      if (!isEmpty(str1List[i]))
        sb.append(str1List[i]).append(",");
    }
    for (int i = 0; i < str2List.length; i++) {
      if (!isEmpty(str2List[i]))
        sb.append(str2List[i]).append(",");
    }

    return sb.toString();
  }

  public static SpannableString adapterSpanString(SpannableString spannableString, String str, String key, int
    color, ClickableSpan clickableSpan) {
    try {
      // Same search as the bold variant; a given clickableSpan replaces the color span entirely.
      int binIndex = str.toLowerCase().indexOf(key.toLowerCase());
      if (binIndex >= 0 && key.length() > 0) {
        if (clickableSpan == null)
          spannableString.setSpan(new ForegroundColorSpan(color), binIndex, binIndex + key.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
        else
          spannableString.setSpan(clickableSpan, binIndex, binIndex + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
      }
    } catch (Exception e) {
      LogUtils.e("StringUtils", StringHelper.ErrorReporter.concat("adapterSpanString error key = ", key));
    }
    return spannableString;
  }

  /**
   * Clicks are forwarded only when a listener exists; each draw sets the paint color and nothing
   * else.
   */
  public static MyClickSpan initClickSpan(int clolr, View.OnClickListener clickListener) {
    return new MyClickSpan() {

      @Override
      public void onClick(View widget) {
        if (clickListener != null)
          clickListener.onClick(widget);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setColor(clolr);
      }
    };
  }

  /**
   * Default listener for getSingleSpan; it delegates to onViewClicked, which does nothing.
   */
  private static class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      StringUtils.onViewClicked(view);
    }
  }

  public static int lengthChinaTwo(String str) {
    int valueLength = 0;
    // Chars from U+4E00 to U+9FA5 count 2 and all others count 1, so "ab中" gives 4. Each char is
    // matched as a one-char substring against this pattern, and a null str throws.
    String chinese = "[\u4e00-\u9fa5]";
    for (int i = 0; i < str.length(); i++) {
      String temp = str.substring(i, i + 1);
      if (temp.matches(chinese)) {
        // 中文字符长度为2
        valueLength += 2;
      } else {
        // 其他字符长度为1
        valueLength += 1;
      }
    }
    return valueLength;
  }
}
