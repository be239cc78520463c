/*
 * Forwards the error text from the arg 1 and 2 cases of ChartHandler to the chart model's
 * replyHandler, as a type-1 SymbolRangeMessage.
 */
package com.dorvovik.model;

import com.dorvovik.model.message.SymbolRangeMessage;

final class PostMessageTask extends Updater {
    final ChartModel owner;
    private final String text;

    PostMessageTask(ChartModel chartModel, String str) {
        super();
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
