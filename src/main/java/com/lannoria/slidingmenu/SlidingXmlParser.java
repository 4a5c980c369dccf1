/*
 * Downloads or reads an XML feed and turns it into a list of Entry groups. readFeed stores
 * feed-level settings in SlidingLobby, reads each entry through readEntry and each item through
 * readItem. Items whose gameId is in the saved installed-games list are also gathered in mGameList
 * and become a built-in first group, headed by an item for this app. mobileIMSIs, mGameList and
 * listedGames are shared across these calls; mGameList is set to null at the end of readFeed, so
 * each instance supports one parse.
 */
package com.lannoria.slidingmenu;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.Xml;

import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.ttgame.util.PreferencesGameUtils;
import com.lannoria.slidingfragment.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SlidingXmlParser {
    
    /**
     * A null namespace matches tags and attributes with no namespace, since namespace processing
     * is turned off.
     */
    private static final String ns = null;
    /**
     * Set from the feed root before any entry is read; readEntry uses it to find the device's
     * province.
     */
    String mobileIMSIs;
    
    /**
     * Installed items gathered across every entry, in the order they are found.
     */
    List<SlidingItem> mGameList = new ArrayList<SlidingItem>();
    /**
     * gameIds already added to mGameList, so a game listed in several entries appears only once in
     * the built-in group.
     */
    private SparseBooleanArray listedGames = new SparseBooleanArray();
    
    /**
     * Closes the downloaded stream even when parsing throws; if the download itself fails, there
     * is nothing to close.
     */
    public ArrayList<Entry> parse(String urlString) throws XmlPullParserException, IOException {
        InputStream stream = null;
        
        try {
            stream = downloadUrl(urlString);
            return parse(stream);
        }
        finally {
            if (stream != null) {
                stream.close();
            }
        }
    }
    

    public ArrayList<Entry> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding itself; nextTag then moves to
            // the root start tag.
            parser.setInput(in, null);
            parser.nextTag();
            return readFeed(parser);
        }
        finally {
            in.close();
        }
    }
    
    private ArrayList<Entry> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<Entry> entries = new ArrayList<Entry>();

        // Throws unless the root element is feed.
        parser.require(XmlPullParser.START_TAG, ns, "feed");
        
        /** 摇一摇触发时间及侧滑图标按钮 */
        int tim = parseInt(parser.getAttributeValue(ns, "shakeTim"));
        // Missing or malformed attributes become 0 through parseInt, which gives a shake time of 0
        // and a disabled lobby.
        int enable = parseInt(parser.getAttributeValue(ns, "lobbyEnable"));
        mobileIMSIs = parser.getAttributeValue(ns, "mobileIMSIs");
        
        SlidingLobby.setShakeTim(tim);
        SlidingLobby.setLobbyEnable(enable == 1);
        
        // Reads children until the feed end tag; any element other than entry is skipped along
        // with its whole subtree.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            
            if (name.equals("entry")) {
                Entry entry = readEntry(parser);
                entries.add(entry);
            }
            else {
                skip(parser);
            }
        }

        // The app's own item goes first, followed by installed games in the order they were found.
        mGameList.add(0, getDefaultItem());
        // The built-in group has id 0, uses the group_center drawable as its icon and has no icon
        // url.
        Entry entry = new Entry(0, BaseHelper.getString(R.string.my_game), "group_center", null, mGameList);
        entries.add(0, entry);
        mGameList = null;
        
        return entries;
    }
    
    
    /**
     * The player count is 150000 times a factor in [0.8, 1.2), giving 120000 to 179999. Status
     * KEEP hides the row's control, and gameId is this app's id, so readEntry drops feed items
     * with the same id.
     */
    private SlidingItem getDefaultItem() {
        SlidingItem item = new SlidingItem(SlidingItem.ZEN_GAME, BaseHelper.getAppName(), null);
        item.setStatus(SlidingItem.STATUS_KEEP);
        item.setIcon("ic_launcher_mini", null);
        item.setPlayers((int) (150000 * (0.8 + (Math.random() * 100000) % 40 * 0.01)));
        item.setGameId(AppConfig.appId);
        item.setGameInfo(String.valueOf(LannoRiaPlatform.getInstance().getApp().getGameVersion()), AppConfig.channel);
        return item;
    }

    private Entry readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "entry");

        // 获得标题和链接形式的内容
        int id = parseInt(parser.getAttributeValue(ns, "id"));
        String label = parser.getAttributeValue(ns, "label");
        String iconName = parser.getAttributeValue(ns, "iconName");
        String iconUrl = parser.getAttributeValue(ns, "iconUrl");

        List<SlidingItem> items = new ArrayList<SlidingItem>();

        // 读取已安装的游戏包信息
        String gameList = PreferencesGameUtils.getInstance(SlidingLobby.PREFERENCE_NAME).getString(SlidingLobby.GAME_LIST, "");
        
        while (parser.next() != XmlPullParser.END_TAG) {
            
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            
            String name = parser.getName();
            
            if (name.equals("item")) {
                SlidingItem item = readItem(parser, gameList);
                // 甄选游戏列表顶置
                if (item.gameId != AppConfig.appId) {
                    if (item.province == BaseHelper.getProvinceCode(mobileIMSIs)) {
                        items.add(0, item);
                    } else {
                        items.add(item);
                    }
                }
                
                continue;
            }
            else {
                skip(parser);
            }
        }

        return new Entry(id, label, iconName, iconUrl, items);
    }
    
    private SlidingItem readItem(XmlPullParser parser, String installedgames) throws XmlPullParserException, IOException {
        
        parser.require(XmlPullParser.START_TAG, ns, "item");

        // The item type comes from the action attribute.
        int type = parseInt(parser.getAttributeValue(ns, "action"));
        String label = parser.getAttributeValue(ns, "label");
        String url = parser.getAttributeValue(ns, "url");
        
        SlidingItem item = new SlidingItem(type, label, url);
        
        int tag = parseInt(parser.getAttributeValue(ns, "tag"));
        
        String iconName = parser.getAttributeValue(ns, "iconName");
        String iconUrl = parser.getAttributeValue(ns, "iconUrl");
        
        String logoName = parser.getAttributeValue(ns, "logoName");
        String logoUrl = parser.getAttributeValue(ns, "logoUrl");

        String tips = parser.getAttributeValue(ns, "tips");
        String gameId = parser.getAttributeValue(ns, "gameId");
        
        String players = parser.getAttributeValue(ns, "players");
        String isRecommend = parser.getAttributeValue(ns, "isRecommend");
        
        if (!TextUtils.isEmpty(gameId)) {
            item.setGameId(parseInt(gameId));
            
            /** 判断游戏是否已安装 */
            if (!TextUtils.isEmpty(installedgames) 
                    && ("," + installedgames).indexOf("," + item.gameId + ",") >= 0) {
                item.setStatus(SlidingItem.STATUS_KEEP);
                if (!listedGames.get(item.gameId)) {
                    mGameList.add(item);
                }
                listedGames.put(item.gameId, true);
            }
        }
        
        item.setTag(tag);
        
        item.setIcon(iconName, iconUrl);
        item.setLogo(logoName, logoUrl);
        item.setTips(tips);
        
        // Only the exact value 1 (case-insensitive) marks an item as recommended.
        if (!TextUtils.isEmpty(isRecommend) && isRecommend.equalsIgnoreCase("1")) {
            item.setRecommend(true);
        }
        
        // With no players attribute the count stays 0.
        if (!TextUtils.isEmpty(players)) {
            double random = 0.8 + (Math.random() * 100000) % 40 * 0.01;
            // The value is scaled by a random factor of 0.80-1.19, for example 1000 → 800 to 1190.
            item.setPlayers((int) (parseInt(players) * random));
        }

        // Extra attributes are read only for the two game types, matching what SlidingItem
        // parcels.
        if (type == SlidingItem.ZEN_GAME) {
            String version = parser.getAttributeValue(ns, "version");
            int province = parseInt(parser.getAttributeValue(ns, "province"));
            String channel = parser.getAttributeValue(ns, "channel");
            item.setGameInfo(version, channel);
            item.setProvince(province);
        }
        else if (type == SlidingItem.THIRD_GAME) {
            String packageName = parser.getAttributeValue(ns, "package");
            item.setPackageName(packageName);
        }
        
        // nextTag throws on text other than whitespace, and require then demands the item's own
        // end tag, so an item may not contain child elements.
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, ns, "item");
        return item;
    }

    /**
     * Null or malformed input gives 0, because Integer.parseInt throws NumberFormatException for
     * both.
     */
    private int parseInt(String s) {
        int ret = 0;

        try {
            ret = Integer.parseInt(s);
        }
        catch (NumberFormatException e) {

        }

        return ret;
    }
    
    /**
     * Must be called on a start tag; it counts depth until the matching end tag. For <a><b/></a>,
     * the start of b goes to 2, the end of b goes back to 1, and the end of a reaches 0.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
    }
    
    
    /**
     * Uses a 10 s read timeout and a 15 s connect timeout; the caller owns and closes the returned
     * stream, and getInputStream throws IOException for an error response.
     */
    private InputStream downloadUrl(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);

        // Starts the query
        conn.connect();
        InputStream stream = conn.getInputStream();
        return stream;
    }

    /**
     * One menu group with its children; parcels its items after its own fields.
     */
    public static class Entry implements Parcelable{
        public final int id;
        public final String label;
        public final String iconName;
        public final String iconUrl;
        
        /**
         * The initializer gives the Parcel constructor a list for readTypedList to fill.
         */
        public List<SlidingItem> items = new ArrayList<SlidingItem>();

        /**
         * Private, so outside the parser groups are created only from a Parcel.
         */
        private Entry(int id, String label, String iconName, String iconUrl, List<SlidingItem> items) {
            this.id = id;
            this.label = label;
            this.iconName = iconName;
            this.iconUrl = iconUrl;
            this.items = items;
        }
        
        /**
         * Reads fields in the exact order that writeToParcel writes them.
         */
        public Entry(Parcel in) {
            id = in.readInt();
            label = in.readString();
            iconName = in.readString();
            iconUrl = in.readString();
            
            in.readTypedList(items, SlidingItem.CREATOR);
        }
        
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(label);
            dest.writeString(iconName);
            dest.writeString(iconUrl);
            
            // Writes each item through SlidingItem.writeToParcel.
            dest.writeTypedList(items);
        }
        
        public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {
            
            public Entry createFromParcel(Parcel in) {
                return new Entry(in);
            }

            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };
        
    }
    
}
