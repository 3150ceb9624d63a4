/*
 * Stores a place record both as a Room entity row and as a Parcelable, so the same object can be
 * saved in the database or passed between Android components. The static helpers reach the table
 * through the DAO from AwesomeDataBase.getInstance. saveCache stamps the current user's uid and
 * the current time, then replaces any earlier row with the same uid and place_id. deleteCache and
 * updateCache forward to the DAO, and getCacheList reads one user's rows. None of these switches
 * threads, so all of them run on the calling thread. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.zennorel.passenger.ui.home.model.google;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.zennorel.core.util.UIUtil;
import com.zennorel.passenger.common.Account;
import com.zennorel.passenger.common.database.AwesomeDataBase;
import com.zennorel.passenger.common.database.CacheLocationBeanDao;
import com.zennorel.passenger.manager.UserManeger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;

@Entity
public class CacheLocationBean implements Parcelable {

    @PrimaryKey
    private int id;
    @ColumnInfo
    public String full_name;
    @ColumnInfo
    public String uid;
    @ColumnInfo
    public String name;
    @ColumnInfo
    private String address;
    @ColumnInfo
    public String street;
    @ColumnInfo
    private String place_id;
    @ColumnInfo
    public double latitude;
    @ColumnInfo
    public double longitude;
    @ColumnInfo
    public long searchTime;
    @ColumnInfo
    public int city_id;//所属城市
    @ColumnInfo
    public int source; //来源
    @ColumnInfo
    private String collect_name;//收藏地址名称：无收藏传空
    @ColumnInfo
    private int collect_type;//地址类型（1、2、10：已收藏）
    @ColumnInfo
    private int collect_id;//常用地址id：无收藏传0
    @ColumnInfo
    private String pic_name;
    public boolean support;
    public boolean isNew;//是否最近调用

    /**
     * Values that callers store in source. They come as a plain set (1 to 6), then start/other
     * pairs at 20/21, 30/31, 40/41, 90/91 and 100/101. This class never branches on source itself.
     */
    public static final int SOURE_DEPARTURE = 1;//起点
    public static final int SOURE_DESTINATION = 2;//目的地
    public static final int SOURE_TRANSIT = 3;//中转站
    public static final int SOURE_MODIFY = 4;//修改
    public static final int SOURE_COLLECTION = 5;//常用地址
    public static final int SOURE_ADD = 6;//添加常用地址

    public static final int SOURE_FLASH_DELIVER = 20;          //闪送
    public static final int SOURE_FLASH_DELIVER_DEPARTURE = 21;    //闪送 起点

    public static final int SOURE_RENTAL_RESERVATION = 30;           //包车
    public static final int SOURE_RENTAL_RESERVATION_DEPARTURE = 31;  //包车 起点

    public static final int SOURE_INTERCITY_HAILING = 40;          //城际
    public static final int SOURE_INTERCITY_HAILING_DEPARTURE = 41;    //城际 起点

    public static final int SOURE_COMPANY_USE_CAR_DEPARTURE = 90;           //公务用车起点
    public static final int SOURE_COMPANY_USE_CAR_DESTINATION = 91;           //公务用车目的地

    public static final int SOURE_PICKUP_AND_DROP_OFF = 100;           //接机送机 目的地
    public static final int SOURE_PICKUP_AND_DROP_OFF_DEPARTURE = 101;           //接机送机 起点

    /**
     * Leaves every field at its Java default: id 0, strings null, coordinates 0.0, and
     * collect_type 0, so isCollected() returns false.
     */
    public CacheLocationBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Only collect_type 1, 2 or 10 counts as collected. For example, 0 (the value after
     * clearCollected) gives false, and 3 also gives false.
     */
    public boolean isCollected() {
        return collect_type == 1 || collect_type == 2 || collect_type == 10;
    }

    @Override
    public String toString() {
        return "CacheLocationBean{" +
                "id=" + id +
                ", full_name='" + full_name + '\'' +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", street='" + street + '\'' +
                ", place_id='" + place_id + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", searchTime=" + searchTime +
                ", city_id=" + city_id +
                ", source=" + source +
                ", collect_name='" + collect_name + '\'' +
                ", collect_type=" + collect_type +
                ", collect_id=" + collect_id +
                ", support=" + support +
                ", isNew=" + isNew +
                ", pic_name=" + pic_name +
                '}';
    }

    /**
     * 描述：保存cache
     */
    public static void saveCache(CacheLocationBean mLocationBean) {
        // The DAO is fetched before the stream is built, and because no scheduler is set, the
        // lookup, delete and insert below all run synchronously on the caller's thread.
        CacheLocationBeanDao dao = AwesomeDataBase.getInstance(UIUtil.INSTANCE.getContext()).getCacheLocationBeanDao();
        // Observable.just wraps a single value here. The map step returns a bean only when the
        // input is not null and an account exists; otherwise it returns null.
        Observable.just(mLocationBean).map(new Function<CacheLocationBean, CacheLocationBean>() {
            @Override
            public CacheLocationBean apply(CacheLocationBean cacheLocationBean) throws Exception {
                if (cacheLocationBean != null) {
                    Account account = UserManeger.Companion.getInstanceLazy().getAccount();
                    if (account != null) {
                        // Matches on both the account uid and place_id, so the same place saved by
                        // another user is left alone.
                        CacheLocationBean bean = dao.getCacheLocationBean(account.getUid(), cacheLocationBean.place_id);
                        //如果搜索过后，就删除之前历史，最新添加的时间总是最后
                        if (bean != null) {
                            dao.delete(bean);
                        }
                        // The caller's own object is changed here: its searchTime becomes the
                        // current epoch milliseconds and its uid becomes the account's uid,
                        // overwriting whatever was set before.
                        cacheLocationBean.searchTime = System.currentTimeMillis();
                        cacheLocationBean.uid = account.getUid();
                        return cacheLocationBean;
                    }
                }
                // In RxJava 2 a null from map is signalled as an error rather than passed to
                // onNext, so this path ends in the empty onError and nothing is inserted.
                return null;
            }
        }).subscribe(new Observer<CacheLocationBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CacheLocationBean mCacheLocationBean) {
                if (mCacheLocationBean != null) {
                    // Insert runs only after any older row for the same uid and place_id was
                    // deleted, so the place appears once, with the newest searchTime.
                    dao.insert(mCacheLocationBean);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 描述：删除记录
     */
    public static void deleteCache(CacheLocationBean mLocationBean) {
        // The guard is needed because Observable.just rejects null items with a
        // NullPointerException.
        if (mLocationBean != null) {
            Observable.just(mLocationBean).subscribe(new Observer<CacheLocationBean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(CacheLocationBean mCacheLocationBean) {
                    // Runs synchronously on the caller's thread; any exception from the DAO goes
                    // to the empty onError and is dropped.
                    AwesomeDataBase.getInstance(UIUtil.INSTANCE.getContext()).getCacheLocationBeanDao().delete(mCacheLocationBean);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * 描述：更新记录。
     */
    public static void updateCache(CacheLocationBean mLocationBean) {
        // Unlike saveCache and deleteCache, there is no null check and no stream here, so any DAO
        // exception reaches the caller directly.
        CacheLocationBeanDao dao = AwesomeDataBase.getInstance(UIUtil.INSTANCE.getContext()).getCacheLocationBeanDao();
        dao.update(mLocationBean);
    }

    /**
     * 描述：获取存起来的地址
     */
    public static List<CacheLocationBean> getCacheList(String uid) {
        // Returns the DAO's list as it is, on the caller's thread; filtering and ordering by uid
        // are decided by the DAO query.
        CacheLocationBeanDao dao = AwesomeDataBase.getInstance(UIUtil.INSTANCE.getContext()).getCacheLocationBeanDao();
        List<CacheLocationBean> mList = dao.getCacheList(uid);
        return mList;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getCollect_name() {
        return collect_name;
    }

    public void setCollect_name(String collect_name) {
        this.collect_name = collect_name;
    }

    public int getCollect_type() {
        return collect_type;
    }

    public void setCollect_type(int collect_type) {
        this.collect_type = collect_type;
    }

    public int getCollect_id() {
        return collect_id;
    }

    public void setCollect_id(int collect_id) {
        this.collect_id = collect_id;
    }

    public String getPic_name() {
        return pic_name;
    }

    public void setPic_name(String pic_name) {
        this.pic_name = pic_name;
    }

    /**
     * 描述：清空收藏信息
     */
    public void clearCollected() {
        // Resets the three collection fields to the no-collection values their field comments name
        // (id 0, empty name), and sets collect_type to 0 so isCollected() turns false.
        this.collect_id = 0;
        this.collect_type = 0;
        this.collect_name = "";
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only primitives and strings, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format: the Parcel constructor reads the same fields in
        // the same order, so adding or moving a field means changing both places at the same
        // position.
        dest.writeInt(this.id);
        dest.writeString(this.full_name);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.street);
        dest.writeString(this.place_id);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeLong(this.searchTime);
        dest.writeInt(this.city_id);
        dest.writeInt(this.source);
        dest.writeString(this.collect_name);
        dest.writeInt(this.collect_type);
        dest.writeInt(this.collect_id);
        // Booleans are written as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.support ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeString(this.pic_name);
    }

    /**
     * Must mirror writeToParcel exactly. A mismatch shifts every later read, so for example a
     * missing writeString would make collect_name read into the wrong slot.
     */
    protected CacheLocationBean(Parcel in) {
        this.id = in.readInt();
        this.full_name = in.readString();
        this.uid = in.readString();
        this.name = in.readString();
        this.address = in.readString();
        this.street = in.readString();
        this.place_id = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.searchTime = in.readLong();
        this.city_id = in.readInt();
        this.source = in.readInt();
        this.collect_name = in.readString();
        this.collect_type = in.readInt();
        this.collect_id = in.readInt();
        this.support = in.readByte() != 0;
        this.isNew = in.readByte() != 0;
        this.pic_name = in.readString();
    }

    /**
     * Android uses this static field to rebuild beans from a Parcel; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<CacheLocationBean> CREATOR = new Parcelable.Creator<CacheLocationBean>() {
        @Override
        public CacheLocationBean createFromParcel(Parcel source) {
            return new CacheLocationBean(source);
        }

        @Override
        public CacheLocationBean[] newArray(int size) {
            return new CacheLocationBean[size];
        }
    };
}
