/*
 * Reports whether an integer status code is 3, 4, 5 or 6; every other value yields false.
 */
package app.order2;

public class PartStatus {
    public static boolean isProcessingStatus(int status) {
        switch (status) {
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }
}
