package splashstate;

/**
 * The splash screen's state: -1 before the page shows, then a set of flags that are added and
 * removed (1 update dialog shown, 2 force update needed, 4 main bundle ready, 8 page shown,
 * 16 screen adapted; all of 4, 8 and 16 together, 28, means ready to go on), and 200 once the
 * splash has moved on.
 */
public class PageStateMachine {

    private int state = -1;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void addState(int flag) {
        state |= flag;
    }

    public void removeState(int flag) {
        state &= ~flag;
    }

    public static String getStateName(int state) {
        switch (state) {
            case -1:
                return "WAITING";
            case 28:
                return "READY";
            case 200:
                return "SWITCHED";
            default:
                StringBuilder name = new StringBuilder();
                if ((state & 1) != 0) name.append("UPDATE_DIALOG|");
                if ((state & 2) != 0) name.append("FORCE_UPDATE|");
                if ((state & 4) != 0) name.append("BUNDLE_READY|");
                if ((state & 8) != 0) name.append("SHOWN|");
                if ((state & 16) != 0) name.append("ADAPTED|");
                return name.length() == 0 ? "STARTED" : name.substring(0, name.length() - 1);
        }
    }
}
