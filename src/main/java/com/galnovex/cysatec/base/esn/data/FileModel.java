/*
 * Holds one file or folder entry, filled either by Gson through the @SerializedName keys or by the
 * 13-argument constructor, and read through getters, setters and the overridden accessors. Several
 * server values are kept raw and turned into booleans only on read: data_type 2 is a folder,
 * secret "0" is confidential, showDetail 1 shows the detail line and guide 0 shows the guide.
 * changeExt turns the extension into a type number through extMap. Only the no-argument
 * constructor fills extMap, so objects built with the other constructor always get -1 from
 * changeExt.
 */
package com.galnovex.cysatec.base.esn.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galderel.http.download.ISelectFileModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FileModel extends BaseFileModel implements Serializable, ISelectFileModel {

    /**
     * This is both the default of showDetail and the value isShowDetail compares against, so an
     * entry whose JSON has no show_detail shows the detail line.
     */
    private static final int DETAIL_SHOW = 1;
    private int status = -1;//对应上传四个状态  -1默认   0 上传完成  1初始化 2失败
    private String fid;
    private String filename;
    private String fileext;
    /**
     * Gson reads this field from the JSON key filets, and the Java name fts appears only in getFts
     * and setFts.
     */
    @SerializedName("filets")
    private String fts;

    private int cid;
    private String cname;
    private int pid;
    private long updatetime;
    private int guide;
    private int filetype;

    private String filepath;

    /**
     * ==2 表示目录，其余为文件
     */
    private int data_type;

    /**
     * "0" 表示保密
     */
    private String secret;

    private String thumb;//图片 缩略图
    private String logo;
    private String powers;//0拥有所有权限（可编辑、下载、删除、分享）
    //1禁止下载和分享（可编辑，但不能删除,包含查看自己的上传的），
    //2仅上传（创建文件和文件夹）
    //3仅查看（不能编辑删除分享，仅查看和下载）
    //4私有文件 只能看自己上传的
    private int extflag = 9;
    /**
     * This field is reached through getBelongs and setBelongs, whose names drop the dir_ prefix.
     */
    private String dir_belongs;

    //搜索字段
    @SerializedName("title_no")
    private String highLightTitle;

    /**
     * 从list中接口创建文件夹得到的字段
     * */
    private String newfid;//新创建的文件夹的id

    /**添加文件接口返回的参数*/
    @SerializedName("filesize")
    private int fileSize;
    private String uname;
    /**
     * The overridden getDownUrl returns this same field as getFileDownUrl, so setFileDownUrl
     * changes both results.
     */
    @SerializedName("file_down_url")
    private String fileDownUrl;
    @SerializedName("file_preview_url")
    private String filePreviewUrl;
    private int muid;
    private long created;
    @SerializedName("follow_status")
    private int followStatus;//关注状态:0不关注,1关注
    @SerializedName("can_delete")
    private int canDelete;//删除权限:0没有权限,1有删除权限
    @SerializedName("can_download")
    private int canDownload;//下载权限:0没有权限,1有下载权限
    @SerializedName("show_detail")
    private int showDetail = DETAIL_SHOW;//文件信息的item 是否要显示logo styte tag
                               // 1显示，0不显示logo styte tag 详细信息，都隐藏
    @SerializedName("file_code")
    private String fileCode;

    private String url;

    @SerializedName("print_url")
    private String printUrl;//打印地址

    @SerializedName("secret_key")
    private String secretKey;//保密校验

    /**
     * Gson uses this no-argument constructor when one exists, so deserialized entries get extMap
     * and keep the field defaults (status -1, extflag 9, showDetail 1) for keys the JSON lacks.
     * For example, fileext "MP4" later gives 6, and "exe" gives -1 because the table has no entry
     * for it.
     */
    public FileModel() {
        extMap = new HashMap<String, Integer>();
        extMap.put("doc", 0);
        extMap.put("docx", 0);
        extMap.put("wps", 0);
        extMap.put("dps", 0);
        extMap.put("wpt", 0);
        extMap.put("pot", 1);
        extMap.put("potx", 1);
        extMap.put("ppt", 1);
        extMap.put("pptx", 1);
        extMap.put("dpt", 1);
        extMap.put("pps", 1);
        extMap.put("ppsx", 1);
        extMap.put("xls", 2);
        extMap.put("xlsx", 2);
        extMap.put("txt", 3);
        extMap.put("pdf", 4);
        extMap.put("rar", 5);
        extMap.put("zip", 5);
        extMap.put("avi", 6);
        extMap.put("rmvb", 6);
        extMap.put("rm", 6);
        extMap.put("asf", 6);
        extMap.put("divx", 6);
        extMap.put("mpg", 6);
        extMap.put("mpeg", 6);
        extMap.put("mpe", 6);
        extMap.put("wmv", 6);
        extMap.put("mp4", 6);
        extMap.put("mkv", 6);
        extMap.put("vob", 6);
        extMap.put("flv", 6);
        extMap.put("jpg", 7);
        extMap.put("jpeg", 7);
        extMap.put("bmp", 7);
        extMap.put("psd", 7);
        extMap.put("gif", 7);
        extMap.put("png", 7);
        extMap.put("tiff", 7);
        extMap.put("mp3", 8);
        extMap.put("wav", 8);
    }

    /**
     * Builds an entry from separate values. extMap stays null here, so changeExt returns -1.
     * Fields that are not passed keep their defaults, so isDir and isSecret are false and
     * showGuide is true.
     */
    public FileModel(String fid, String filename, String fileext, int extflag, String fileDownUrl, String filePreviewUrl, int fileSize, int muid, String uname, long created, int mIsFollow, int mCanDelete, int mCanDownload) {
        this.fid = fid;

        this.filename = filename;
        this.fileext = fileext;
        this.extflag = extflag;
        this.fileDownUrl = fileDownUrl;
        this.filePreviewUrl = filePreviewUrl;

        this.fileSize = fileSize;
        this.muid = muid;
        this.uname = uname;
        this.created = created;
        this.followStatus = mIsFollow;
        this.canDelete = mCanDelete;
        this.canDownload = mCanDownload;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFileext() {
        return fileext;
    }

    public void setFileext(String fileext) {
        this.fileext = fileext;
    }

    public int getExtflag() {
        return extflag;
    }

    public void setExtflag(int extflag) {
        this.extflag = extflag;
    }

    public String getFileDownUrl() {
        return fileDownUrl;
    }

    public void setFileDownUrl(String fileDownUrl) {
        this.fileDownUrl = fileDownUrl;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getUname() {
        // The result is never null: a null or empty uname becomes "", so callers can display it
        // directly.
        return TextUtils.isEmpty(uname) ? "" : uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getFilePreviewUrl() {
        return filePreviewUrl;
    }

    public void setFilePreviewUrl(String filePreviewUrl) {
        this.filePreviewUrl = filePreviewUrl;
    }

    public int getMuid() {
        return muid;
    }

    public void setMuid(int muid) {
        this.muid = muid;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public int getCanDelete() {
        return canDelete;
    }

    public void setCanDelete(int canDelete) {
        this.canDelete = canDelete;
    }

    public int getCanDownload() { return canDownload; }

    /**
     * Built per instance and read only by changeExt. All its keys are lower case, which is why
     * changeExt lowers the extension before the lookup.
     */
    private Map<String, Integer> extMap;

    /**
     * 扩展名对应的类型
     * doc = 0 docx = 0 wps = 0 dps = 0 wpt = 0;
     * pot = 1 potx = 1 ppt = 1 pptx = 1 dpt = 1 pps = 1 ppsx = 1;
     * xls = 2 xlsx = 2;
     * txt = 3
     * pdf = 4
     * rar = 5 zip = 5
     * avi = 6 rmvb = 6 rm = 6 asf = 6 divx = 6 mpg = 6 mpeg = 6 mpe = 6 wmv = 6 mp4 = 6 mkv = 6 vob = 6 flv = 6
     * jpg = 7 jpeg = 7 bmp = 7 psd = 7 gif = 7 png = 7 tiff = 7
     * mp3 = 8 wav = 8
     * 其他返回 -1
     */
    public int changeExt() {
        // extMap is null for objects from the 13-argument constructor, so those skip the lookup
        // and end at -1.
        if (extMap != null && getFileext() != null) {
            // Lookup ignores case, so "PDF" and "pdf" both give 4; a null extension returns -1.
            Integer ret = extMap.get(getFileext().toLowerCase());
            // A listed extension such as "wmv" yields 6, while an unlisted one gives null from the
            // map and falls through to -1.
            if (ret != null) {
                return ret;
            }
        }
        return -1;
    }

    public void setCanDownload(int mCanDownload) {
        this.canDownload = mCanDownload;
    }

    public void setShowDetail(int showDetail) {
        this.showDetail = showDetail;
    }

    /**
     * @return 是否显示详细的文件信息 logo style tag
     */
    public boolean isShowDetail() {
        // Only the exact value 1 counts as shown, so 0 and any other number such as 2 hide the
        // detail line.
        return showDetail == DETAIL_SHOW;
    }
    public String  getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    public boolean showGuide() {
        // guide starts at 0, so the guide shows until setGuide or the JSON key guide supplies a
        // nonzero value.
        return guide == 0;
    }

    public void setGuide(int guide) {
        this.guide = guide;
    }

    public String getFts() {
        return fts;
    }

    public void setFts(String fts) {
        this.fts = fts;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public int getFileType() {
        return filetype;
    }

    public void setFileType(int filetype) {
        this.filetype = filetype;
    }

    @Override
    public boolean isDir() {
        // Only data_type 2 counts as a folder, so 0, 1 or any other value is treated as a file.
        return data_type == 2;
    }

    @Override
    public void setIsDir(boolean isDir){
        // Writes 2 or 0, so setIsDir(false) also replaces other server values such as 1 with 0.
        data_type = isDir ? 2 : 0;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public boolean isSecret() {
        // A secret that was never set, or was missing from the JSON, is null and reads as not
        // confidential; only the exact string "0" counts.
        return "0".equals(secret);
    }

    public void setSecret(boolean secret) {
        // Converts to the server encoding, where true stores "0" and false stores "1", so isSecret
        // returns what was passed here.
        this.secret = secret ? "0" : "1";
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getBelongs() {
        return dir_belongs;
    }

    public void setBelongs(String dir_belongs) {
        this.dir_belongs = dir_belongs;
    }

    public String getPowers() {
        return powers;
    }

    public void setPowers(String powers) {
        this.powers = powers;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getHighLightTitle() {
        return highLightTitle;
    }

    public void setHighLightTitle(String highLightTitle) {
        this.highLightTitle = highLightTitle;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    @Override
    public String getName() {
        // Returns the same field as getFilename, so setFilename changes both results.
        return filename;
    }

    @Override
    public long getSize() {
        // Widens the int fileSize to the long that the overridden method returns.
        return fileSize;
    }

    @Override
    public String getFid() {
        return fid;
    }

    @Override
    public String getExt() {
        return fileext;
    }

    @Override
    public String getDownUrl() {
        return fileDownUrl;
    }

    public String getNewfid() {
        return newfid;
    }

    public void setNewfid(String newfid) {
        this.newfid = newfid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrintUrl() {
        return printUrl;
    }

    public void setPrintUrl(String printUrl) {
        this.printUrl = printUrl;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
}
