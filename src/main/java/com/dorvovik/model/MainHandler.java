/*
 * Builds the trade server connection for a TradeClient session from result messages, and does
 * nothing while session.state is 0. An arg 0 result "x|host:port" becomes the session's
 * ConnectionParams, together with the login and temporary password from settings, and the
 * connector is then asked for a token. An arg 2 result is that token in hex. It becomes the key,
 * and the connection, its listener and the session stores are then built and started. Arg 1 and
 * arg 3 forward error text as info and as a warning.
 */
package com.dorvovik.model;

import android.os.Handler;
import android.os.Message;

import com.dorvovik.format.HexCodec;
import com.dorvovik.model.data.ConnectionParams;
import com.dorvovik.model.message.ChartTradeMessage;
import com.dorvovik.model.message.ResultMessage;
import com.dorvovik.res.StringIds;

final class MainHandler extends Handler {

    final TradeClient session;

    MainHandler(TradeClient session) {
        this.session = session;
    }

    @Override
    public final void handleMessage(Message message) {

        // State is read under session.lock, which the setup block also holds, so a message handled
        // after the session drops to state 0 does nothing.
        synchronized (session.lock) {
            if (session.state == 0) {
                return;
            }
        }

        ResultMessage m = new ResultMessage(message);

        String[] tokens = null;

        switch (m.getArg()) {

            case 0:
                // split takes a regex, so the pipe is escaped; a result "a|h:443" gives host "h"
                // and port 443, while any other count of pieces posts CONNECTION_ERROR.
                tokens = m.getResult().split("\\|");

                if (tokens.length != 2) {
                    session.postInfo(ResourceStrings.getString(StringIds.CONNECTION_ERROR));
                } else {

                    String[] part = tokens[1].split(":");

                    if (part.length != 2) {
                        session.postInfo(ResourceStrings.getString(StringIds.CONNECTION_ERROR));
                    } else {
                        session.connectionParams = new ConnectionParams();

                        session.connectionParams.host = part[0];
                        session.connectionParams.port = Integer.parseInt(part[1]);
                        session.connectionParams.login = session.settings.getLogin();
                        session.connectionParams.password = session.settings.getTempPassword();

                        session.broadcast(new ChartTradeMessage(0));
                        session.connector.fetchToken();
                    }
                }
                break;

            case 1:
                session.postInfo(m.getError());
                break;

            case 2:
                String hexToken = m.getResult();
                try {

                    // Any decoding failure posts its message as a warning and returns, so no
                    // connection is built without a key.
                    session.connectionParams.key = HexCodec.hexToBytes(hexToken);
                } catch (NumberFormatException e) {
                    session.postWarning(e.getMessage());
                    return;
                } catch (Exception e) {
                    session.postWarning(e.getMessage());
                    return;
                }

                synchronized (session.lock) {
                    // State is checked again because the lock was released during decoding, and
                    // the session may have dropped to 0 in between.
                    if (session.state != 0) {

                        session.serverConnection = new TradeConnection(session.connectionParams.key, session.connectionParams.host,
                                session.connectionParams.port);

                        session.serverConnection.addListener(session.tradeHandler);
                        session.cache = new FavoritesStore(session.prefs);
                        session.trades = new PositionManager(session.cache, session.connectionParams, session.tradeResultHandler, session.historyResultHandler);
                        session.news = new NewsStore();
                        session.notifications = new MailBox(session.prefs);
                        session.quotes = new DataCache(session.cache, session.connectionParams, session.chartEventHandler);

                        // Code 2 is broadcast before start, so listeners see the new stores
                        // before trade events arrive.
                        session.broadcast(new ChartTradeMessage(2));

                        session.serverConnection.start();

                    }
                }

                break;

            case 3:
                session.postWarning(m.getError());
                break;

        }

    }

}
