/*
 * Responds to tab switches in MainActivity: sets the title to the app name plus a heading for the
 * tab, and turns on session auto-loading only for the trades tab. A tab id that is not listed
 * leaves the title unchanged.
 */
package com.dorvovik.ui.activities;

import android.widget.TabHost;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.res.StringIds;

final class MainTabChangeListener implements TabHost.OnTabChangeListener {
    final MainActivity owner;

    MainTabChangeListener(MainActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onTabChanged(String tabId) {
        // Auto-load is switched off first on every change, so leaving the trades tab stops it;
        // only the trades branch switches it back on. For example, moving from trades to news ends
        // with auto-load false and the news title shown.
        this.owner.session.setAutoLoad(false);
        if (tabId.equals("rates"))
            this.owner.setTitleParts(ResourceStrings.getString(StringIds.appTitle), ResourceStrings.getString(StringIds.ratesTitle));
        else if (tabId.equals("favs"))
            this.owner.setTitleParts(ResourceStrings.getString(StringIds.appTitle), ResourceStrings.getString(StringIds.favoritesTitle));
        else if (tabId.equals("trades")) {
            this.owner.setTitleParts(ResourceStrings.getString(StringIds.appTitle), ResourceStrings.getString(StringIds.tradesTitle));
            this.owner.session.setAutoLoad(true);
        } else if (tabId.equals("history"))
            this.owner.setTitleParts(ResourceStrings.getString(StringIds.appTitle), ResourceStrings.getString(StringIds.historyTitle));
        else if (tabId.equals("news"))
            this.owner.setTitleParts(ResourceStrings.getString(StringIds.appTitle), ResourceStrings.getString(StringIds.newsTitle));
        else if (tabId.equals("mail"))
            this.owner.setTitleParts(ResourceStrings.getString(StringIds.appTitle), ResourceStrings.getString(StringIds.mailTitle));
    }
}
