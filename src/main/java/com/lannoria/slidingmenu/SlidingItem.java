/*
 * Holds one menu item (a game or a link) with its display data, tag badge, player count and
 * download status, and can be written to and read from a Parcel. The type picks which extra fields
 * are parsed and parcelled. Equality and hashing use gameId alone.
 */
package com.lannoria.slidingmenu;

import android.os.Parcel;
import android.os.Parcelable;

public class SlidingItem implements Parcelable {
    
    /**
     * Badge kinds that the adapter maps to the hot and new drawables.
     */
    public static final int TAG_NULL = 0;
    public static final int TAG_HOT = 1;
    public static final int TAG_NEW = 2;
    
    /**
     * Item kinds; ZEN_GAME carries version, channel and province, while THIRD_GAME carries a
     * package name.
     */
    public static final int ZEN_GAME = 0;
    public static final int THIRD_GAME = 1;
    
    public static final int STATUS_NEED_DOWNLOAD = 1;     // 待下载
    public static final int STATUS_DOWNLOAD_GOON = 2;     // 继续下载
    public static final int STATUS_DOWNLOAD_PAUSE = 3;    // 暂停下载
    public static final int STATUS_UNARCHIVE = 4;         // 解压
    public static final int STATUS_KEEP = 5;              // 保持
    public static final int STATUS_NULL = 0;

    public int type;
    public String label;
    /**
     * Key that the adapter uses to group items for progress and status updates.
     */
    public String url;

    public String iconName;
    public String iconUrl;

    public String logoName;
    public String logoUrl;

    public String tips;
    public int tag;
    public boolean isRecommend;

    /**
     * Identity of the item: equals and hashCode use only this, and the parser compares it with the
     * app's own id.
     */
    public int gameId;

    /** 游戏信息 */
    public String version;
    public String channel;
    public String packageName;     // 第三方游戏包名
    /**
     * Compared with the device's province code so that matching items are moved to the top of
     * their group.
     */
    public int province;           // 省份ID

    /** 下载进度 */
    public int downloadPoint;

    /** ( 1->need_start, 2->goon, 3->pause, 4->installing, 5->keep ) */
    public int status = STATUS_NEED_DOWNLOAD;

    /** 参与人数 */
    public int players;

    /**
     * Everything not set here keeps its default: status STATUS_NEED_DOWNLOAD, numbers 0, strings
     * null.
     */
    public SlidingItem(int type, String label, String url) {
        this.type = type;
        this.label = label;
        this.url = url;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. The type-specific tail is
     * read only for ZEN_GAME or THIRD_GAME, matching the writer.
     */
    public SlidingItem(Parcel in) {
        type = in.readInt();
        label = in.readString();
        url = in.readString();
        tag = in.readInt();
        iconName = in.readString();
        iconUrl = in.readString();
        logoName = in.readString();
        logoUrl = in.readString();
        tips = in.readString();
        gameId = in.readInt();
        downloadPoint = in.readInt();
        status = in.readInt();
        players = in.readInt();
        isRecommend = (in.readInt() == 1);
        
        if (type == ZEN_GAME) {
            version = in.readString();
            channel = in.readString();
            province = in.readInt();
        }
        else if (type == THIRD_GAME) {
            packageName = in.readString();
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes is the contract that SlidingItem(Parcel) reads back; isRecommend goes
     * out as 1 or 0, and other types write no extra fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(label);
        dest.writeString(url);
        dest.writeInt(tag);
        
        dest.writeString(iconName);
        dest.writeString(iconUrl);
        dest.writeString(logoName);
        dest.writeString(logoUrl);

        dest.writeString(tips);
        dest.writeInt(gameId);

        dest.writeInt(downloadPoint);
        dest.writeInt(status);
        
        dest.writeInt(players);
        dest.writeInt(isRecommend ? 1 : 0);
        
        if (type == ZEN_GAME) {
            dest.writeString(version);
            dest.writeString(channel);
            dest.writeInt(province);
        }
        else if (type == THIRD_GAME) {
            dest.writeString(packageName);
        }
    }

    /**
     * Required by Parcelable; lets Entry read its items with readTypedList.
     */
    public static final Parcelable.Creator<SlidingItem> CREATOR = new Parcelable.Creator<SlidingItem>() {
        
        public SlidingItem createFromParcel(Parcel in) {
            return new SlidingItem(in);
        }

        public SlidingItem[] newArray(int size) {
            return new SlidingItem[size];
        }
    };

    public void setIcon(String iconName, String iconUrl) {
        this.iconName = iconName;
        this.iconUrl = iconUrl;
    }

    public void setLogo(String logoName, String logoUrl) {
        this.logoName = logoName;
        this.logoUrl = logoUrl;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
    
    public void setGameId(int id) {
        this.gameId = id;
    }
    
    public void setGameInfo(String version, String channel) {
        this.version = version;
        this.channel = channel;
    }
    
    public void setProvince(int province) {
        this.province = province;
    }
    
    public void setPackageName(String name) {
        this.packageName = name;
    }
    
    public int getDownloadPoint() {
        return downloadPoint;
    }

    public void setDownloadPoint(int downloadPoint) {
        this.downloadPoint = downloadPoint;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPlayers() {
        return players;
    }

    public void setPlayers(int players) {
        this.players = players;
    }

    public void setRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }
    
    /**
     * Two items are equal when their gameId matches, whatever else differs; items whose gameId was
     * never set are all 0 and so equal one another.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof SlidingItem) {
            SlidingItem item = (SlidingItem) o;
            if (item.gameId == this.gameId) {
                return true;
            }
        }
        
        return false;
    }
    
    @Override
    public int hashCode() {
        // Returns gameId so that hashing agrees with equals.
        return this.gameId;
    }
    
}
