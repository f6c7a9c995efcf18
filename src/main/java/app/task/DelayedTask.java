/*
 * Self-rescheduling job: each run posts 33003 to the service handler and then posts itself again
 * on syncHandler, which makes a fixed one-minute loop.
 */
package app.task;

import com.evvetra.symelix.mainService;

/**
 * The app's delayed Runnable; kind 28 is mainService.runnableSynchronize, the periodic camera
 * sync: it asks the service to forget the position of the last camera download (33003), so the
 * next fix downloads the cameras around it again, and runs again every minute on the service's
 * syncHandler until releaseResources removes it.
 */
public final class DelayedTask implements Runnable {
    /**
     * 60000 ms, so one run a minute; the delay counts from the end of each run.
     */
    public static final long PERIOD_MS = 60000L;

    public final int kind;
    public final Object owner;

    public DelayedTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 28:
                mainService service = (mainService) owner;
                if (mainService.handler != null) {
                    mainService.handler.sendEmptyMessage(33003);
                }
                // The repost happens even when the handler is null, so the loop keeps running
                // until its callbacks are removed from syncHandler.
                service.syncHandler.postDelayed(this, PERIOD_MS);
                return;
            default:
                return;
        }
    }
}
