/*
 * Sends text passed to ChartModel.postMessage, such as the auth-failed string, to replyHandler as
 * a type-1 SymbolRangeMessage. The message has the same form as the one PostMessageTask sends.
 */
package com.dorvovik.model;

import com.dorvovik.model.message.SymbolRangeMessage;

final class PostNoticeTask extends Updater {
    final ChartModel owner;
    private final String text;

    PostNoticeTask(ChartModel chartModel, String str) {
        this.owner = chartModel;
        this.text = str;
    }

    @Override
    public final void update() {
        SymbolRangeMessage msg = new SymbolRangeMessage(1);
        msg.setError(this.text);
        msg.send(this.owner.replyHandler);
    }
}
