package com.pritalia.ui.utils;

import com.pritalia.datas.bean.User;

/**
 * EAN-13 loyalty card numbers: a user's number, and its text for an EAN-13 bar code font.
 */
public class EAN13CodeUtils {

    /** In-store number range (20-29) used for the centre's cards. */
    private static final String PREFIX = "26";

    /** Left-half digit sets (A or B) for each first digit. */
    private static final String[] PARITY = {"AAAAAA", "AABABB", "AABBAB", "AABBBA", "ABAABB",
            "ABBAAB", "ABBBAA", "ABABAB", "ABABBA", "ABBABA"};

    /**
     * @return the user's bar code, else a number built from the user's id ("26", the id on ten
     * digits, the check digit); null without a user or an id
     */
    public static String generateCodeFromUser(User user) {
        if (user == null) {
            return null;
        }
        if (StringUtils.isNotEmpty(user.getBarCode())) {
            return user.getBarCode();
        }
        if (user.getId() <= 0) {
            return null;
        }
        String code = PREFIX + String.format("%010d", user.getId());
        return code + checkDigit(code);
    }

    /**
     * @return the check digit of the twelve first digits
     */
    public static int checkDigit(String code) {
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (code.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        return (10 - sum % 10) % 10;
    }

    /**
     * @return the text an EAN-13 font draws as the bar code of a 13-digit number: the first digit,
     * the left digits in set A ('A'-'J') or B ('K'-'T'), '*', the right digits in set C ('a'-'j'),
     * '+'; "" for anything else
     */
    public static String getFullCode(String code) {
        if (code == null || !code.matches("\\d{13}")) {
            return "";
        }
        String parity = PARITY[code.charAt(0) - '0'];
        StringBuilder text = new StringBuilder().append(code.charAt(0));
        for (int i = 1; i <= 6; i++) {
            int digit = code.charAt(i) - '0';
            text.append((char) ((parity.charAt(i - 1) == 'A' ? 'A' : 'K') + digit));
        }
        text.append('*');
        for (int i = 7; i < 13; i++) {
            text.append((char) ('a' + code.charAt(i) - '0'));
        }
        return text.append('+').toString();
    }
}
