/*
 * Runnable that performs one fixed action chosen by taskId; any id other than 0 or 1 returns
 * without doing anything.
 */
package app.tasks3;

import com.ai.addxbase.util.AppUtils;

public final class SwitchRunnable implements Runnable {
    public final int taskId;

    public SwitchRunnable(int taskId) {
        this.taskId = taskId;
    }

    private void noop() {
    }

    @Override
    public final void run() {
        // 0 does nothing, and 1 exits the app.
        switch (this.taskId) {
            case 0:
                return;
            case 1:
                AppUtils.exitApp();
                return;
            default:
        }
    }
}
