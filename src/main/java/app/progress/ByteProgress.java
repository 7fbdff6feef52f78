/*
 * Holds a transfer's total and received byte counts, turns them into a map of sizes and
 * whole-number percent progress, and reports completion when the two counts are equal.
 */
package app.progress;

import java.util.HashMap;
import java.util.Map;

public class ByteProgress {
    public long total;
    public long received;

    public ByteProgress(long total, long received) {
        this.total = total;
        this.received = received;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> prog = new HashMap<>();
        // Sizes that fit in an int are reported as int, larger ones as double
        if (total < Integer.MAX_VALUE) {
            prog.put("totalBytes", (int) total);
            prog.put("receivedBytes", (int) received);
        } else {
            prog.put("totalBytes", (double) total);
            prog.put("receivedBytes", (double) received);
        }
        // Percent is computed in long arithmetic and truncated, for example total 200 and received
        // 50 gives 5000 / 200 = 25.
        prog.put("progress", (int) (received*100/total));
        return prog;
    }

    public boolean isComplete() {
        return total == received;
    }
}
