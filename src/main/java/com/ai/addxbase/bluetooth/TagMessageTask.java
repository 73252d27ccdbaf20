/*
 * Runnable that passes a TagMessage to LocalWebSocketClient. Type 0 goes to processMessage, and
 * every other type goes to processPendingMessage.
 */
package com.ai.addxbase.bluetooth;

public final class TagMessageTask implements Runnable {
    public final int type;
    public final TagMessage message;

    public TagMessageTask(TagMessage message, int type) {
        this.type = type;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                LocalWebSocketClient.processMessage(message);
                return;
            default:
                LocalWebSocketClient.processPendingMessage(message);
                return;
        }
    }
}
