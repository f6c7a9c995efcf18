/*
 * Runs once on its own thread and posts two empty messages. Each handler is checked for null
 * because either service may not be running; a missing one is skipped.
 */
package worker;

import com.evvetra.symelix.ChatHeadService;
import com.evvetra.symelix.mainService;

/**
 * Started by the service on every successful login (22023): the login reply has just set
 * AppSettings.uploadState, so the overlay shows or hides its validity timer (33001) and the
 * service starts, or restarts, its one-second timer loop (33002).
 */
public final class WorkerThread extends Thread {

    @Override
    public final void run() {
        if (ChatHeadService.serviceMessageHandler != null) {
            ChatHeadService.serviceMessageHandler.sendEmptyMessage(33001);
        }
        if (mainService.handler != null) {
            mainService.handler.sendEmptyMessage(33002);
        }
    }
}
