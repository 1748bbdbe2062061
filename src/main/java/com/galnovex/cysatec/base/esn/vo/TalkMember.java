/*
 * Represents one talk participant that is stored in the talk_member table through ORMLite, read
 * from JSON via Gson, and passed between Android components as a Parcelable. Only _id, id, name,
 * avatar, tel and the record foreign key are database columns; the other fields live in memory
 * only. writeToParcel and CREATOR.createFromParcel must handle the same eleven values in the same
 * order, and neither carries _id, thirdId, linker_type or record.
 */
package com.galnovex.cysatec.base.esn.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "talk_member")
public class TalkMember implements Serializable, Parcelable {
    @DatabaseField(generatedId = true)
    private int _id;

    @DatabaseField
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private String tel;
    /**
     * Not annotated for the database and not written to the parcel, so it is lost on both storage
     * and parceling.
     */
    private String thirdId;


    private int member_id;
    private int is_caller;
    private int type;
    private String linker_type;
    private int member_type;
    private int in_qz;

    /**
     * Gson fills this field and tenantId from the keys yht_userid and tenant_id; both are parceled
     * last.
     */
    @SerializedName("yht_userid")
    private String yhtUserId;

    @SerializedName("tenant_id")
    private String tenantId;

    /**
     * A nullable foreign key to a TalkRecord, stored in column record_id; the class has a setter
     * for it but no getter.
     */
    @DatabaseField(columnName = "record_id", foreign = true, canBeNull = true)
    private TalkRecord record;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getMemberId() {
        return member_id;
    }

    public void setMemberId(int member_id) {
        this.member_id = member_id;
    }

    public void setIsCaller(int is_caller) {
        this.is_caller = is_caller;
    }

    /**
     * Any positive stored value counts as caller: 1 or 5 gives true, while 0 or -1 gives false.
     */
    public boolean isCaller() {
        return is_caller > 0;
    }

    /**
     * The phone accessors read and write the tel field, which is also a database column.
     */
    public String getPhone() {
        return tel;
    }

    public void setPhone(String tel) {
        this.tel = tel;
    }

    public String getLinkerType() {
        return linker_type;
    }

    public void setLinker_type(String linker_type) {
        this.linker_type = linker_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMemberType() {
        return member_type;
    }

    public void setMemberType(int member_type) {
        this.member_type = member_type;
    }


    public int getIn_qz() {
        return in_qz;
    }

    public void setIn_qz(int in_qz) {
        this.in_qz = in_qz;
    }

    public void setRecord(TalkRecord record) {
        this.record = record;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getYhtUserId() {
        return yhtUserId;
    }

    public void setYhtUserId(String yhtUserId) {
        this.yhtUserId = yhtUserId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public static final Parcelable.Creator<TalkMember> CREATOR = new Parcelable.Creator<TalkMember>() {

        @Override
        public TalkMember[] newArray(int size) {
            return new TalkMember[size];
        }

        @Override
        public TalkMember createFromParcel(Parcel parcel) {
            // Reads in the exact order writeToParcel wrote. Swapping two reads of the same type
            // would silently swap values, for example member_id and is_caller.
            TalkMember bean = new TalkMember();
            bean.setId(parcel.readInt());
            bean.setName(parcel.readString());
            bean.setAvatar(parcel.readString());
            bean.setMemberId(parcel.readInt());
            bean.setIsCaller(parcel.readInt());
            bean.setPhone(parcel.readString());
            bean.setType(parcel.readInt());
            bean.setMemberType(parcel.readInt());
            bean.setIn_qz(parcel.readInt());
            bean.setYhtUserId(parcel.readString());
            bean.setTenantId(parcel.readString());
            return bean;
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the contract that createFromParcel relies on; a new value must be
        // added at the same position on both sides.
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(avatar);
        parcel.writeInt(member_id);
        parcel.writeInt(is_caller);
        parcel.writeString(tel);
        parcel.writeInt(type);
        parcel.writeInt(member_type);
        parcel.writeInt(in_qz);
        parcel.writeString(yhtUserId);
        parcel.writeString(tenantId);
    }
}
