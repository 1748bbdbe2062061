/*
 * Entry of the special-follow list that Gson parses from JSON and ORMLite stores in the
 * special_follow table, keyed by member_id. toSelectUser adapts an entry to the ISelectUser type
 * used for user selection.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galnovex.cysatec.base.esn.data.ISelectUser;

/**
 * 内网社区特别关注列表-返回数据
 *
 */
@DatabaseTable(tableName = SpecialFollowRespBean.TABLE_NAME)
public class SpecialFollowRespBean {

    public static final String TABLE_NAME = "special_follow";

    /**
     * Filled from the JSON key member_id and used as the table's primary key; it is kept as a
     * String.
     */
    @SerializedName("member_id")
    @DatabaseField(columnName = "member_id", id = true)
    private String memberId;

    /**
     * Both the JSON key and the column are user_name, which differs from the field name.
     */
    @SerializedName("user_name")
    @DatabaseField(columnName = "user_name")
    private String username;

    @DatabaseField
    private String avatar;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 转换为 ISelectUser（用户类型）
     *
     * @return
     */
    public ISelectUser toSelectUser() {
        // Returns an anonymous view that reads this bean's fields on every call, so values changed
        // later through the setters show through. Its type is always MType.USER.
        return new ISelectUser() {
            @Override
            public String getId() {
                return memberId;
            }

            @Override
            public String getName() {
                return username;
            }

            @Override
            public String getAvatar() {
                return avatar;
            }

            @Override
            public MType getType() {
                return MType.USER;
            }
        };
    }
}
