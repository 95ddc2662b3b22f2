/*
 * Conversion helpers used by the NFC tag code. They turn hex text into bytes and bytes into hex
 * text, split colon-separated result strings, and reverse, invert or XOR byte arrays. Static entry
 * points are marked @JvmStatic, while the rest are instance methods reached through the INSTANCE
 * singleton.
 */
package com.fm.rfidverify;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Random;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ArrayUtils {
   @NotNull
   public static final ArrayUtils INSTANCE = new ArrayUtils();
   /**
    * Uppercase digit table indexed by a nibble from 0 to 15 in toHexString.
    */
   @NotNull
   private static final char[] HEX = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

   private ArrayUtils() {
   }

   @JvmStatic
   @NotNull
   public static final byte[] HexString2Btyes(@NotNull String hexstr) {
      Intrinsics.checkNotNullParameter(hexstr, "hexstr");
      // Integer division drops an odd trailing character, so "ABC" yields a single byte.
      int len = hexstr.length() / 2;
      byte[] byteArray = new byte[len];

      for (int index = 0; index < len; index++) {
         char c1 = hexstr.charAt(index * 2);
         char c2 = hexstr.charAt(index * 2 + 1);
         int x = (int)c1;
         int aByte = 0;
         int a = 0;
         // Characters from 'a' (97) upward map via x-87, so 'a' gives 10. From 'A' (65) upward
         // they map via x-55, so 'A' gives 10. Anything lower maps via x-48, so '0' gives 0.
         // Non-hex characters are not rejected and produce arbitrary nibbles.
         if (Intrinsics.compare(x, 97) >=  0) {
            a = x - 87;
         } else if (Intrinsics.compare(x, 65) >= 0) {
            a = x - 55;
         } else {
            a = x - 48;
         }

         x = (int)c2;
         int b = 0;
         if (Intrinsics.compare(x, 97) >= 0) {
            b = x - 87;
         } else if (Intrinsics.compare(x, 65) >= 0) {
            b = x - 55;
         } else {
            b = x - 48;
         }
         // For "3F", a=3 and b=15, so (3<<4)&240 | 15 = 0x3F = 63.
         aByte = a << 4 & 240 | b & 15;
         byteArray[index] = (byte) aByte;
      }

      return byteArray;
   }
   @JvmStatic
   @NotNull
   public static final String byte2hex(@Nullable byte[] b) {
      StringBuilder buffer = new StringBuilder();
      int n = 0;

      // A null array skips the loop and returns "".
      while(b != null && n < b.length) {
         // Masking with 255 makes negative bytes unsigned, so -1 becomes "ff". A one-digit result
         // such as "a" gets a leading '0' below.
         String stmp = Integer.toHexString(b[n] & 255);
         if (stmp.length() == 1) {
            buffer.append('0');
         }

         buffer.append(stmp);
         ++n;
      }

      String upperCase = buffer.toString();
      Intrinsics.checkNotNullExpressionValue(upperCase, "toString(...)");
      Locale locale = Locale.getDefault();
      Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
      upperCase = upperCase.toUpperCase(locale);
      Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
      return upperCase;
   }
   @JvmStatic
   @NotNull
   public static final String[] splitResult(@NotNull String result) {
      Intrinsics.checkNotNullParameter(result, "result");
      // Input without a colon, including "", comes back as a one-element array holding the input
      // unchanged.
      if (StringsKt.contains(result, ":", false)) {
         // Regex.split keeps trailing empty parts, and the loop below trims them, e.g. "100:AB::"
         // splits to ["100","AB","",""] and returns ["100","AB"].
         List<String> strs = new Regex(":").split(result, 0);
         List<String> it;
         if (!strs.isEmpty()) {
            ListIterator iterator = strs.listIterator(strs.size());

            // 去掉末尾的空串
            while(iterator.hasPrevious()) {
               String part = (String)iterator.previous();
               if (part.length() != 0) {
                  int nextIndex = iterator.nextIndex();
                  // After previous(), nextIndex() is the index of the element just returned, so
                  // taking nextIndex+1 items keeps everything up to the last non-empty part.
                  it = CollectionsKt.take((Iterable<? extends String>) strs, nextIndex + 1);
                  String[] tArray = new String[0];
                  return (String[]) ((Collection) it).toArray(tArray);
               }
            }
         }

         // Reached when every part is empty, as with ":", giving an empty array.
         it = CollectionsKt.emptyList();
         String[] tArray = new String[0];
         return (String[]) ((Collection) it).toArray(tArray);
      } else {
         return new String[]{result};
      }
   }

   @Nullable
   public final byte[] invertedByteArray(@Nullable byte[] originArr) {
      if (originArr == null) {
         return null;
      } else {
         int len = originArr.length;
         byte[] newArr = new byte[len];
         int i = 0;

         // Copies in reverse order: [1,2,3] becomes [3,2,1].
         for(int count = len - 0; i < count; ++i) {
            newArr[i] = originArr[len - 1 - i];
         }

         return newArr;
      }

   }
   @Nullable
   public final byte[] ByteReverseArray(@Nullable byte[] byteArray) {
      if (byteArray == null) {
         return null;
      } else {
         byte[] newArray = new byte[byteArray.length];

         for(int index = 0; index < newArray.length; index++) {
            // XOR with -1 flips every bit of each byte, so 0x0F becomes 0xF0. Byte order is kept.
            newArray[index] = (byte) (byteArray[index] ^ -1);
         }

         return newArray;
      }
   }
   @NotNull
   public final byte[] getRandomNum() {
      // Four bytes from java.util.Random, which is not a cryptographic generator.
      Random rand = new Random();
      byte[] random = new byte[4];
      rand.nextBytes(random);
      return random;
   }


   @Nullable
   public final String stringToASCIIHexString(@Nullable String str) {
      if (str == null) {
         return null;
      } else {
         StringBuilder string = new StringBuilder();
         char[] toCharArray = str.toCharArray();
         Intrinsics.checkNotNullExpressionValue(toCharArray, "toCharArray(...)");
         int length = toCharArray.length;

         for(int i = 0; i < length; ++i) {
            char c = toCharArray[i];
            // Each char is written as its code in at least two uppercase hex digits: "A" gives
            // "41", and chars above 0xFF give more digits.
            String format = String.format("%02X", Integer.valueOf(c));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            string.append(format);
         }

         return string.toString();
      }
   }
   @Nullable
   public final byte[] Xor(@NotNull byte[] OperA, @NotNull byte[] OperB) {
      Intrinsics.checkNotNullParameter(OperA, "OperA");
      Intrinsics.checkNotNullParameter(OperB, "OperB");
      // The result has OperA's length; extra bytes in a longer OperB are ignored, and a longer
      // OperA yields null.
      if (OperA.length > OperB.length) {
         return null;
      }
      byte[] result = new byte[OperA.length];

      for(int index = 0; index < result.length; index++) {
         result[index] = (byte) (OperA[index] ^ OperB[index]);
      }

      return result;
   }
   @NotNull
   public final String byteTohexString(@NotNull byte[] b) {
      Intrinsics.checkNotNullParameter(b, "b");
      String result = "";
      int i = 0;

      for(int length = b.length; i < length; ++i) {
         byte bit = b[i];
         // Every byte is followed by a space, so {0x1A, -1} gives "1A FF " with a trailing space;
         // a negative Byte prints as its unsigned value.
         String hex = String.format("%02X ", bit);
         Intrinsics.checkNotNullExpressionValue(hex, "format(...)");
         result = result + hex;
      }

      return result;
   }

   @NotNull
   public final String toHexString(@NotNull byte[] d, int ofs, int len) {
      Intrinsics.checkNotNullParameter(d, "d");
      char[] r = new char[len * 2];
      int i = 0;

      for(int end = ofs + len; ofs < end; ++ofs) {
         byte value = d[ofs];
         // The shift sign-extends, but the &15 keeps only the high nibble, so -1 gives "FF".
         // Indices outside d throw.
         r[i++] = HEX[value >> 4 & 15];
         r[i++] = HEX[value & 15];
      }

      return new String(r);
   }


}
