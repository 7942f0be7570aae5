/*
 * Encodes bytes to Base64 text and decodes it back, using the alphabet A–Z, a–z, 0–9, '+', '/'
 * with '=' padding. A static block builds both lookup tables before any call. encode packs each 3
 * bytes into 4 table characters and pads a 1- or 2-byte tail. decode first removes whitespace in
 * place, then decodes whole quartets, checking the padded last quartet separately. Malformed input
 * makes decode return null.
 */
package com.valravan.guanjiapo.util;

/**
 * base64编解码
 */
public final class Base64Codec {
    /**
     * Padding is only ever produced or accepted in the last quartet.
     */
    private static char PAD_CHAR = '=';
    /**
     * Maps an ASCII character to its 6-bit value, or -1 when the character is not in the alphabet;
     * indexed only after isValidBase64Char confirms c < 128.
     */
    private static byte[] DECODE_TABLE = new byte[128];
    private static char[] ENCODE_TABLE = new char[64];

    static {
        // Every entry starts at -1, so '=', whitespace and other ASCII characters count as invalid
        // unless set below.
        int index;
        for (index = 0; index < 128; index++) {
            DECODE_TABLE[index] = -1;
        }

        for (index = 'Z'; index >= 'A'; index--) {
            DECODE_TABLE[index] = (byte) (index - 'A');
        }

        for (index = 'z'; index >= 'a'; index--) {
            DECODE_TABLE[index] = (byte) (index - 'a' + 26);
        }

        for (index = '9'; index >= '0'; index--) {
            DECODE_TABLE[index] = (byte) (index - '0' + 52);
        }

        // Values run A–Z 0–25, a–z 26–51, 0–9 52–61, then '+' 62 and '/' 63; ENCODE_TABLE below is
        // the exact inverse.
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (index = 0; index <= 25; index++) {
            ENCODE_TABLE[index] = (char) ('A' + index);
        }

        for (index = 26; index <= 51; index++) {
            ENCODE_TABLE[index] = (char) ('a' + index - 26);
        }

        for (index = 52; index <= 61; index++) {
            ENCODE_TABLE[index] = (char) ('0' + index - 52);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * Compacts the non-whitespace characters to the front of the same array and returns how many
     * remain; entries past that count are left stale and must be ignored.
     */
    private static int stripWhitespace(char[] data) {
        if (data == null) {
            return 0;
        } else {
            int len = data.length;
            int i = 0;

            int bp;
            char c;
            for (bp = 0; i < len; ++i) {
                c = data[i];
                if (!isWhitespace(c)) {
                    data[bp++] = c;
                }
            }

            return bp;
        }
    }

    /**
     * Returns null for null input and "" for an empty array.
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        } else {
            int totalBits = data.length * 8;
            if (totalBits == 0) {
                return "";
            }
            // For 4 bytes, totalBits is 32, so there is one full group plus an 8-bit remainder: 8
            // output characters, the last two '='.
            int fewerThan24 = totalBits % 24;
            int fullGroups = totalBits / 24;
            char[] encoded = new char[(fewerThan24 != 0 ? fullGroups + 1 : fullGroups) * 4];

            int dataIndex = 0;
            int encodedIndex = 0;
            for (int i = 0; i < fullGroups; ++i) {
                byte b1 = data[dataIndex++];
                byte b2 = data[dataIndex++];
                byte b3 = data[dataIndex++];
                // The ternaries undo sign extension of negative bytes; for b1 = -1, b1 >> 2 is -1,
                // and XOR with 192 leaves low bits 0x3F, giving 63 as an unsigned shift would.
                byte sextet0 = (byte) (b2 & 15);
                byte sextet1 = (byte) (b1 & 3);
                byte sextet2 = (byte) ((b1 & -128) == 0 ? b1 >> 2 : (b1 >> 2) ^ 192);
                byte sextet3 = (byte) ((b2 & -128) == 0 ? b2 >> 4 : (b2 >> 4) ^ 240);
                byte sextet4 = (byte) ((b3 & -128) == 0 ? b3 >> 6 : (b3 >> 6) ^ 252);
                encoded[encodedIndex++] = ENCODE_TABLE[sextet2];
                // The second character combines the low 2 bits of b1 (sextet1) with the high 4
                // bits of b2 (sextet3).
                encoded[encodedIndex++] = ENCODE_TABLE[sextet3 | sextet1 << 4];
                encoded[encodedIndex++] = ENCODE_TABLE[sextet0 << 2 | sextet4];
                // The fourth character is simply the low 6 bits of b3.
                encoded[encodedIndex++] = ENCODE_TABLE[b3 & 63];
            }

            // 处理剩余不足3字节的部分，并补齐'='
            switch (fewerThan24) {
                // One leftover byte gives 2 characters and two pads; the second character holds
                // only b1's low 2 bits, shifted into its top.
                case 8: {
                    byte b1 = data[dataIndex];
                    byte sextet1 = (byte) (b1 & 3);
                    byte sextet2 = (byte) ((b1 & -128) == 0 ? b1 >> 2 : (b1 >> 2) ^ 192);
                    encoded[encodedIndex++] = ENCODE_TABLE[sextet2];
                    encoded[encodedIndex++] = ENCODE_TABLE[sextet1 << 4];
                    encoded[encodedIndex++] = PAD_CHAR;
                    encoded[encodedIndex] = PAD_CHAR;
                    break;
                }
                // Two leftover bytes give 3 characters and one pad, the third holding b2's low 4
                // bits shifted left by 2.
                case 16: {
                    byte b1 = data[dataIndex];
                    byte b2 = data[dataIndex + 1];
                    byte sextet0 = (byte) (b2 & 15);
                    byte sextet1 = (byte) (b1 & 3);
                    byte sextet2 = (byte) ((b1 & -128) == 0 ? b1 >> 2 : (b1 >> 2) ^ 192);
                    byte sextet3 = (byte) ((b2 & -128) == 0 ? b2 >> 4 : (b2 >> 4) ^ 240);
                    encoded[encodedIndex++] = ENCODE_TABLE[sextet2];
                    encoded[encodedIndex++] = ENCODE_TABLE[sextet3 | sextet1 << 4];
                    encoded[encodedIndex++] = ENCODE_TABLE[sextet0 << 2];
                    encoded[encodedIndex] = PAD_CHAR;
                    break;
                }
            }

            return new String(encoded);
        }
    }

    private static boolean isWhitespace(char c) {
        return c == 32 || c == 13 || c == 10 || c == 9;
    }

    /**
     * 解码base64字符串
     */
    public static byte[] decode(String encoded) {
        // Returns null for null input, for a length (after whitespace removal) that is not a
        // multiple of 4, for any character outside the alphabet, for misplaced padding, and for
        // nonzero unused bits before padding; whitespace-only input gives an empty array.
        if (encoded == null) {
            return null;
        } else {
            char[] base64Data = encoded.toCharArray();
            int len = stripWhitespace(base64Data);
            if (len % 4 != 0) {
                return null;
            } else {
                int quartetCount = len / 4;
                if (quartetCount == 0) {
                    return new byte[0];
                } else {
                    // Sized for full quartets; when the last quartet is padded, a shorter copy is
                    // returned instead.
                    byte[] decodedData = new byte[quartetCount * 3];
                    int outIndex = 0;
                    int inIndex = 0;

                    int quartet;
                    char dc0;
                    char dc1;
                    char dc2;
                    char dc3;
                    // All quartets but the last are decoded here, because only the last may
                    // contain '='.
                    for (quartet = 0; quartet < quartetCount - 1; ++quartet) {
                        dc0 = base64Data[inIndex++];
                        dc1 = base64Data[inIndex++];
                        dc2 = base64Data[inIndex++];
                        dc3 = base64Data[inIndex++];
                        // '=' fails this check, so padding in an earlier quartet makes the result
                        // null.
                        if (!isValidBase64Char(dc0) || !isValidBase64Char(dc1) || !isValidBase64Char(dc2) || !isValidBase64Char(dc3)) {
                            return null;
                        }

                        byte x0 = DECODE_TABLE[dc0];
                        byte x1 = DECODE_TABLE[dc1];
                        byte x2 = DECODE_TABLE[dc2];
                        byte x3 = DECODE_TABLE[dc3];
                        decodedData[outIndex++] = (byte) (x0 << 2 | x1 >> 4);
                        decodedData[outIndex++] = (byte) ((x1 & 15) << 4 | x2 >> 2 & 15);
                        decodedData[outIndex++] = (byte) (x2 << 6 | x3);
                    }

                    // The first two characters of the final quartet must always be real Base64
                    // characters.
                    dc0 = base64Data[inIndex++];
                    dc1 = base64Data[inIndex++];
                    if (isValidBase64Char(dc0) && isValidBase64Char(dc1)) {
                        byte x0 = DECODE_TABLE[dc0];
                        byte x1 = DECODE_TABLE[dc1];
                        dc2 = base64Data[inIndex++];
                        dc3 = base64Data[inIndex++];
                        if (isValidBase64Char(dc2) && isValidBase64Char(dc3)) {
                            byte x2 = DECODE_TABLE[dc2];
                            byte x3 = DECODE_TABLE[dc3];
                            decodedData[outIndex++] = (byte) (x0 << 2 | x1 >> 4);
                            decodedData[outIndex++] = (byte) ((x1 & 15) << 4 | x2 >> 2 & 15);
                            decodedData[outIndex++] = (byte) (x3 | x2 << 6);
                            return decodedData;
                        } else if (isPadding(dc2) && isPadding(dc3)) {
                            // With "xx==" only x1's high 2 bits carry data, so its low 4 bits must
                            // be zero for the input to be accepted.
                            if ((x1 & 15) != 0) {
                                return null;
                            } else {
                                // One pad-pair yields exactly one extra byte after the full
                                // quartets.
                                byte[] decoded = new byte[(quartetCount - 1) * 3 + 1];
                                System.arraycopy(decodedData, 0, decoded, 0, (quartetCount - 1) * 3);
                                decoded[outIndex] = (byte) (x0 << 2 | x1 >> 4);
                                return decoded;
                            }
                        } else if (!isPadding(dc2) && isPadding(dc3)) {
                            // For "TWE=", x0 = 19, x1 = 22 and x2 = 4; x2 & 3 is 0, so the result
                            // is two bytes: 77 and 97.
                            byte x2 = DECODE_TABLE[dc2];
                            if ((x2 & 3) != 0) {
                                return null;
                            } else {
                                byte[] decoded = new byte[(quartetCount - 1) * 3 + 2];
                                System.arraycopy(decodedData, 0, decoded, 0, (quartetCount - 1) * 3);
                                decoded[outIndex] = (byte) (x0 << 2 | x1 >> 4);
                                decoded[outIndex + 1] = (byte) ((x1 & 15) << 4 | x2 >> 2 & 15);
                                return decoded;
                            }
                        } else {
                            // Covers '=' followed by a non-pad character, and any other invalid
                            // character in the last two positions.
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }
        }
    }

    private static boolean isPadding(char octet) {
        return octet == PAD_CHAR;
    }

    /**
     * Guards the 128-entry table, so characters at or above 128 are rejected instead of
     * overflowing the index.
     */
    private static boolean isValidBase64Char(char c) {
        return c >= 128 ? false : (DECODE_TABLE[c] != -1);
    }
}
