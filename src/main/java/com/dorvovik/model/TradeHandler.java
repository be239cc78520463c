/*
 * Processes events from the trade server connection for a TradeClient session, and ignores them
 * while session.state is 0. Arg 0 broadcasts code 4 and sends the stored login and password. Arg 3
 * carries a record whose first token names it, and each record fills session stores and broadcasts
 * its own code. Login runs as a chain of requests: a successful "auth" requests symbols,
 * "symbols_v3" requests symbol groups, and "margin" answers with sendReady. Other args forward
 * error text as an error, a warning broadcast or a fatal, or broadcast code 7.
 */
package com.dorvovik.model;

import android.os.Handler;
import android.os.Message;

import com.dorvovik.format.Base64Codec;
import com.dorvovik.format.UnixTime;
import com.dorvovik.model.data.Alert;
import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.MailMessage;
import com.dorvovik.model.data.Statement;
import com.dorvovik.model.message.ChartTradeMessage;
import com.dorvovik.model.message.ErrorMessage;
import com.dorvovik.res.StringIds;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

final class TradeHandler extends Handler {

    final TradeClient session;

    TradeHandler(TradeClient session) {
        this.session = session;
    }

    @Override
    public final void handleMessage(Message message) {

        synchronized (session.lock) {
            if (session.state == 0) {
                return;
            }
        }

        ErrorMessage m = new ErrorMessage(message);

        switch (m.getArg()) {

            case 0:

                session.broadcast(new ChartTradeMessage(4));

                try {
                    String login = session.connectionParams.login;
                    String password = session.connectionParams.password;

                    // Any failure while sending credentials is reported as CONNECTION_ERROR, not
                    // with the exception's own text.
                    session.serverConnection.sendAuth(login, password);
                } catch (Exception e) {
                    session.postError(ResourceStrings.getString(StringIds.CONNECTION_ERROR));
                }

                break;

            case 1:

                session.postError(m.getError());

                break;

            case 2:

                // Unlike arg 1, this error is not posted; it reaches listeners inside a code 6
                // broadcast.
                ChartTradeMessage warning = new ChartTradeMessage(6);
                warning.setError(m.getError());
                session.broadcast(warning);

                break;

            case 3:

                String[] tokens = m.getArgs();

                String token = tokens[0];

                // A record whose name matches no branch gets no action.
                if (token.equals("auth")) {
                    // Any reply other than "ok" clears the account, posts AUTH_FAILED as fatal and
                    // requests nothing more, so the login chain stops here.
                    if (!tokens[1].equals("ok")) {
                        session.account = null;
                        session.postFatal(ResourceStrings.getString(StringIds.AUTH_FAILED));
                    } else {
                        // The account entry is saved only after the server accepts it.
                        if (session.account != null) {
                            session.settings.saveEntry(session.account);
                        }

                        // Fields 2 and 5 of the auth record are read here as the currency and the
                        // selected index; fields 3 and 4 are not used.
                        String currency = tokens[2];

                        session.cache.setCurrency(currency);

                        int index = Integer.parseInt(tokens[5]);

                        session.settings.setSelectedIndex(index);

                        session.broadcast(new ChartTradeMessage(8));

                        // The reply arrives as a "symbols_v3" record, handled below.
                        session.serverConnection.requestSymbols();

                    }

                } else if (token.equals("symbols_v3")) { //setting symbols for session.cache

                    Vector list = new Vector();

                    // Symbols are 16 tokens apart. item.type is the token index, not a counter: the
                    // first symbol gets 1 and the second gets 17.
                    for (int i = 1; i < tokens.length -1; i += 16) {

                        Asset item = new Asset();

                        item.type = i;
                        item.name = tokens[i];
                        item.description = tokens[i + 1];
                        // The lot value is shifted left 8 bits with the low byte set to all ones:
                        // a token "2" gives (2 << 8) | 255 = 767.
                        item.minLot = (Integer.parseInt(tokens[i + 2]) << 8) | 255;
                        item.groupId = Integer.parseInt(tokens[i + 3]);
                        item.digits = Integer.parseInt(tokens[i + 4]);
                        item.tradeMode = Integer.parseInt(tokens[i + 5]);
                        item.profitMode = Integer.parseInt(tokens[i + 6]);
                        item.precision = Integer.parseInt(tokens[i + 7]);
                        item.tickValue = Double.parseDouble(tokens[i + 8]);
                        item.multiplier = Double.parseDouble(tokens[i + 9]);
                        item.contractSize = Double.parseDouble(tokens[i + 10]);
                        item.profitCurrency = tokens[i + 11];
                        item.executionMode = Integer.parseInt(tokens[i + 12]);
                        // Volume limits come in hundredths, so "10" becomes 0.1 and "500" becomes
                        // 5.0.
                        item.minVolume = Integer.parseInt(tokens[i + 13]) / 100.0;
                        item.maxVolume = Integer.parseInt(tokens[i + 14]) / 100.0;
                        item.volumeStep = Integer.parseInt(tokens[i + 15]) / 100.0;
                        list.addElement(item);

                    }

                    // The list is handed to the cache once, after all records are parsed.
                    session.cache.setItems(list);

                    session.broadcast(new ChartTradeMessage(9));

                    session.serverConnection.requestSymbolGroups();


                } else if (token.equals("symgroups")) {
                    // Symbol groups, the trade list and quotes are parsed by TradeClient itself
                    // from the full token array.
                    session.handleSymbolGroups(tokens);
                } else if (token.equals("trades_list")) {
                    session.handleTradesList(tokens);
                } else if (token.equals("trade_add")) {

                    Statement t = new Statement();
                    t.ticket = Integer.parseInt(tokens[1]);
                    // Open time is Unix seconds read as an int, unlike the long used for C1 and C3
                    // records.
                    t.startDate = UnixTime.fromUnixSeconds(Integer.parseInt(tokens[2]));
                    t.orderType = Integer.parseInt(tokens[3]);
                    // Volume is in hundredths: "150" becomes 1.5.
                    t.volume = Integer.parseInt(tokens[4]) / 100.0;
                    t.symbol = tokens[5];
                    t.openPrice = Double.parseDouble(tokens[6]);
                    t.stopLoss = Double.parseDouble(tokens[7]);
                    t.takeProfit = Double.parseDouble(tokens[8]);
                    t.fees = Double.parseDouble(tokens[9]);
                    t.interest = Double.parseDouble(tokens[10]);
                    t.sequence = Integer.parseInt(tokens[11]);

                    session.trades.addPosition(t);

                    ChartTradeMessage changed = new ChartTradeMessage(12);
                    // Payload is "ticket|orderType|openPrice" of the new trade.
                    changed.setTradeMessage(t.ticket + "|" + t.orderType + "|" + t.openPrice);
                    session.broadcast(changed);
                } else if (token.equals("trade_del")) {

                    int tradeId = Integer.parseInt(tokens[1]);
                    // Deletion is by ticket number, and listeners receive the ticket as the raw
                    // token text.
                    session.trades.removePosition(tradeId);

                    ChartTradeMessage trdDeleted = new ChartTradeMessage(13);
                    trdDeleted.setTradeMessage(tokens[1]);
                    session.broadcast(trdDeleted);
                } else if (token.equals("margin")) {

                    // Fields 1 to 3 are balance, free margin and margin, and they are stored
                    // before code 14 is broadcast.
                    session.trades.setBalance(Double.parseDouble(tokens[1]));
                    session.trades.setFreeMargin(Double.parseDouble(tokens[2]));
                    session.trades.setMargin(Double.parseDouble(tokens[3]));

                    session.broadcast(new ChartTradeMessage(14));

                    // sendReady is sent only after listeners have seen the new margin figures.
                    session.serverConnection.sendReady();
                } else if (token.equals("ready")) {

                    session.broadcast(new ChartTradeMessage(15));
                } else if (token.equals("p")) {
                    session.handleQuotes(tokens);
                } else if (token.equals("C1")) {

                    Alert item = new Alert();

                    item.id = Integer.parseInt(tokens[1]);
                    item.createdAt = UnixTime.fromUnixSeconds(Long.parseLong(tokens[2]));
                    try {
                        // Title and message are Base64 text holding Cp1251 bytes; if that charset
                        // is unsupported, the field stays unset, the stack trace is printed and
                        // the alert is still added.
                        byte[] decoded = Base64Codec.decodeBase64(tokens[3]);
                        item.title = new String(decoded, "Cp1251");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    try {
                        byte[] decoded = Base64Codec.decodeBase64(tokens[4]);
                        item.message = new String(decoded, "Cp1251");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    session.news.addItem(item);

                    session.broadcast(new ChartTradeMessage(17));

                } else if (token.equals("C2")) {

                    // Only field 2 is read; it is broadcast as the news body without decoding.
                    String body = tokens[2];

                    ChartTradeMessage alert = new ChartTradeMessage(18);
                    alert.setNewsBody(body);
                    session.broadcast(alert);

                } else if (token.equals("C3")) {

                    MailMessage item = new MailMessage();

                    item.timestamp = UnixTime.fromUnixSeconds(Long.parseLong(tokens[1]));
                    item.symbol = tokens[2];
                    try {

                        // Fields 3 and 4 are decoded like the C1 texts; field 5, the comment, is
                        // stored as it arrives.
                        byte[] decoded = Base64Codec.decodeBase64(tokens[3]);

                        item.account = new String(decoded, "Cp1251");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    try {
                        byte[] decoded = Base64Codec.decodeBase64(tokens[4]);
                        item.type = new String(decoded, "Cp1251");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    item.comment = tokens[5];

                    session.notifications.addItem(item);

                    session.broadcast(new ChartTradeMessage(19));
                }

                break;
            case 4:
                // Case 4 posts its error as fatal, the same path as a rejected auth.
                session.postFatal(m.getError());
                break;
            case 5:
                // Case 5 carries no data and only broadcasts code 7.
                session.broadcast(new ChartTradeMessage(7));
                break;
        }

        removeMessages(message.what, message);
    }

}
