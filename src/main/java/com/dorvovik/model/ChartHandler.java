/*
 * Handles feed messages for ChartModel, read through ErrorMessage and chosen by their arg. Args 1
 * and 2 queue a PostMessageTask with the error text, arg 4 posts the text as a notice, and any
 * other arg is ignored. For arg 3, the first word of the reply chooses the action: "auth" with
 * "ok" asks the feed for the current symbol and timeframe, "chart" hands the fields to loadCharts,
 * and any other word is ignored.
 */
package com.dorvovik.model;

import android.os.Handler;
import android.os.Message;

import com.dorvovik.model.message.ErrorMessage;
import com.dorvovik.res.StringIds;

final class ChartHandler extends Handler {
    final ChartModel owner;

    ChartHandler(ChartModel chartModel) {
        super();
        this.owner = chartModel;
    }

    @Override
    public final void handleMessage(Message msg) {
        ErrorMessage err = new ErrorMessage(msg);
        switch (err.getArg()) {
            case 1:
            case 2:
                this.owner.feed.setIdleListener(new PostMessageTask(this.owner, err.getError()));
                return;
            case 3:
                String[] args = err.getArgs();
                if (args[0].equals("auth")) {
                    // A reply with no second field, or with a second field other than "ok", counts
                    // as an authentication failure.
                    if (args.length < 2 || !args[1].equals("ok")) {
                        this.owner.postMessage(ResourceStrings.getString(StringIds.authFailed));
                        return;
                    } else {
                        this.owner.feed.sendChartText(this.owner.symbol, this.owner.timeframe);
                        return;
                    }
                } else if (args[0].equals("chart")) {
                    this.owner.loadCharts(args);
                    return;
                } else {
                    return;
                }
            case 4:
                this.owner.postMessage(err.getError());
                return;
            default:
                return;
        }
    }
}
