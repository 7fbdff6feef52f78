/*
 * Accepts a password of 8 to 26 UTF-16 chars that uses at least three of four classes: ASCII
 * uppercase, ASCII lowercase, ASCII digit, and anything else.
 */
package app.account;

public class PasswordValidator {

    public static boolean isValidPassword(String password) {
        int complexCount = 0;
        if (password == null || password.length() < 8 || password.length() > 26) {
            return false;
        }
        int originalLength = password.length();
        // Each class is detected by deleting its chars and checking whether the length dropped.
        String upper = password.replaceAll("[A-Z]", "");
        if ((originalLength - upper.length()) > 0) {
            complexCount++;
        }
        String lower = password.replaceAll("[a-z]", "");
        if ((originalLength - lower.length()) > 0) {
            complexCount++;
        }
        String digit = password.replaceAll("[0-9]", "");
        if ((originalLength - digit.length()) > 0) {
            complexCount++;
        }
        // Spaces and non-ASCII letters such as é also count as special. For example, "abcdefG1"
        // scores 3 and passes, while "abcdefgh1" scores 2 and fails.
        String special = password.replaceAll("[0-9A-Za-z]", "");
        if (special.length() > 0) {
            complexCount++;
        }
        if (complexCount < 3) {
            return false;
        }
        return true;
    }
}
