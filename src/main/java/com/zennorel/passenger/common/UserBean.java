/*
 * Login user payload, passed between Android components as a Parcelable and copied into an Account
 * for storage. Most values sit in plain public fields, while the socket and port sit in a nested
 * SocketBean that parcels itself. The Parcel constructor and writeToParcel must stay in step,
 * because a Parcel has no field names and each value is read back purely by its position.
 */
package com.zennorel.passenger.common;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBean implements Parcelable {

    /**
     * Private and reached through getSocket; Account's copy constructor dereferences it, so it
     * must be set before an Account is built from this bean.
     */
    private SocketBean socket;
    public  String     _token;
    public  String     uid;
    public  String     name;
    public  String     phone_area_code;
    public  String     phone;
    public  String     avatar;
    public  String     member_code;
    public  int        sync_order_interval;
    public  String     level_icon;
    public  String     level_name;
    public  String     lang;
    public  String     upload_url;
    public  int        popup_id;
    public  int        is_enp_member;


    /**
     * Socket and port held as strings and parcelled in that order.
     */
    public static class SocketBean implements Parcelable {

        private String socket;
        private String port;

        public SocketBean() {}

        /**
         * Reads socket, then port, matching writeToParcel.
         */
        protected SocketBean(Parcel in) {
            socket = in.readString();
            port = in.readString();
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(socket);
            dest.writeString(port);
        }

        /**
         * The Parcelable machinery looks up this static field to rebuild the class;
         * createFromParcel delegates to the Parcel constructor.
         */
        public static final Creator<SocketBean> CREATOR = new Creator<SocketBean>() {
            @Override public SocketBean createFromParcel(Parcel in) {
                return new SocketBean(in);
            }

            @Override public SocketBean[] newArray(int size) {
                return new SocketBean[size];
            }
        };

        public String getPort() {
            return port;
        }

        public String getSocket() {
            return socket;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public void setSocket(String socket) {
            this.socket = socket;
        }

        @Override public String toString() {
            return "SocketBean{" +
                   "socket='" + socket + '\'' +
                   ", port='" + port + '\'' +
                   '}';
        }
    }

    public UserBean() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: seven strings, the sync interval, the
     * nested socket, four strings, then popup_id. A field inserted into one method but not at the
     * same place in the other shifts every later read.
     */
    protected UserBean(Parcel in) {
        _token = in.readString();
        uid = in.readString();
        name = in.readString();
        phone_area_code = in.readString();
        phone = in.readString();
        avatar = in.readString();
        member_code = in.readString();
        sync_order_interval = in.readInt();
        // The class loader lets readParcelable find SocketBean; a null socket written by
        // writeParcelable comes back as null.
        socket = in.readParcelable(SocketBean.class.getClassLoader());
        lang = in.readString();
        upload_url = in.readString();
        level_icon = in.readString();
        level_name = in.readString();
        popup_id = in.readInt();

    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override public int describeContents() {
        return 0;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLevel_icon() {
        return level_icon;
    }

    public String getLevel_name() {
        return level_name;
    }

    public String getMember_code() {
        return member_code;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone_area_code() {
        return phone_area_code;
    }

    /**
     * Returns null for a bean made with the no-arg constructor that was never given a socket.
     */
    public SocketBean getSocket() {
        return socket;
    }

    public int getSync_order_interval() {
        return sync_order_interval;
    }

    public String getUid() {
        return uid;
    }

    public String get_token() {
        return _token;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLevel_icon(String level_icon) {
        this.level_icon = level_icon;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public void setMember_code(String member_code) {
        this.member_code = member_code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone_area_code(String phone_area_code) {
        this.phone_area_code = phone_area_code;
    }

    public void setSocket(SocketBean socket) {
        this.socket = socket;
    }

    public void setSync_order_interval(int sync_order_interval) {
        this.sync_order_interval = sync_order_interval;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void set_token(String _token) {
        this._token = _token;
    }

    @Override public String toString() {
        return "UserBean{" +
               "_token='" + _token + '\'' +
               ", uid='" + uid + '\'' +
               ", name='" + name + '\'' +
               ", phone_area_code='" + phone_area_code + '\'' +
               ", phone='" + phone + '\'' +
               ", socket=" +
               socket +
               '\'' +
               ", level_icon=" +
               level_icon +
               '\'' +
               ", level_name=" +
               level_name +
               '}';
    }

    /**
     * The order here is the one the Parcel constructor expects; flags is passed on to the nested
     * SocketBean.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_token);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(phone_area_code);
        dest.writeString(phone);
        dest.writeString(avatar);
        dest.writeString(member_code);
        dest.writeInt(sync_order_interval);
        dest.writeParcelable(socket, flags);
        dest.writeString(lang);
        dest.writeString(upload_url);
        dest.writeString(level_icon);
        dest.writeString(level_name);
        dest.writeInt(popup_id);

    }
}
