package mp;

import lp.g_2;
import lp.h_2;

public class b_2 implements lp.b_2 {
    public final h_2 a;
    public final g_2 b;

    public b_2(h_2 timings, g_2 eventLogger) {
        this.a = timings;
        this.b = eventLogger;
    }

    @Override
    public void a(String id, int requestStatus, boolean isStart, String callerContextClass) {
        this.a.l(requestStatus);
        this.a.u(callerContextClass);
        this.b.e(this.a, 1);
    }
}
