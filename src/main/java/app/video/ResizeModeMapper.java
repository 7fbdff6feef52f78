/*
 * Returns the mode unchanged when it is 0 to 4, and 0 for anything else.
 */
package app.video;

public class ResizeModeMapper {
    public static int normalizeMode(int mode) {
        switch (mode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            // For example, 5 or -1 both become 0.
            default:
                return 0;
        }
    }
}
