/*
 * Handles feed messages for HistoryModel, chosen by arg. Args 1 and 2 queue a
 * PostHistoryMessageTask with the error text, arg 4 posts the text as a notice, and any other arg
 * is ignored. For arg 3, an "auth" reply with "ok" requests history between the model's startDate
 * and endDate as Unix seconds, and a "C4" reply is parsed into statements.
 */
package com.dorvovik.model;

import android.os.Handler;
import android.os.Message;

import com.dorvovik.format.UnixTime;
import com.dorvovik.model.message.ErrorMessage;
import com.dorvovik.res.StringIds;

final class HistoryHandler extends Handler {
    final HistoryModel owner;

    HistoryHandler(HistoryModel historyModel) {
        super();
        this.owner = historyModel;
    }

    @Override
    public final void handleMessage(Message msg) {
        ErrorMessage err = new ErrorMessage(msg);
        switch (err.getArg()) {
            case 1:
            case 2:
                this.owner.feed.setIdleListener(new PostHistoryMessageTask(this.owner, err.getError()));
                return;
            case 3:
                String[] args = err.getArgs();
                if (args[0].equals("auth")) {
                    // A reply with no second field, or with a second field other than "ok", shows
                    // the auth-failed string.
                    if (args.length < 2 || !args[1].equals("ok")) {
                        this.owner.postMessage(ResourceStrings.getString(StringIds.authFailed));
                        return;
                    } else {
                        this.owner.feed.requestHistory(UnixTime.toUnixSeconds(this.owner.startDate), UnixTime.toUnixSeconds(this.owner.endDate));
                        return;
                    }
                } else if (args[0].equals("C4")) {
                    this.owner.parseItems(args);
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
