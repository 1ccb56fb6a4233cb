package com.braridex.member.utils;

/**
 * 银行卡号校验（Luhn 算法）
 */
public class BankIDVerification {

    /**
     * True when the card number is 16 to 19 digits and its last digit is the Luhn check digit.
     */
    public static boolean checkBankCard(String cardId) {
        if (cardId == null || !cardId.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        for (int i = cardId.length() - 1; i >= 0; i--) {
            int d = cardId.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }
}
