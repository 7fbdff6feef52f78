/*
 * Lists the four selection states a part row can show; allStates returns them in declaration
 * order.
 */
package app.select;

public enum SelectState {
    STATE_UNCHECK,
    STATE_CHECKED,
    STATE_ADDED,// 已添加
    STATE_INQUIRY; // 已询价

    public static SelectState[] allStates() {
        return new SelectState[]{STATE_UNCHECK, STATE_CHECKED, STATE_ADDED, STATE_INQUIRY};
    }
}
