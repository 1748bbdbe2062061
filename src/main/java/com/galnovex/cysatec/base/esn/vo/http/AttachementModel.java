/*
 * Describes one file to upload. The constructor fixes the form field name and the file name shown
 * to the server, then builds the multipart body straight away, so the body reflects the path given
 * at construction. Callers read the key, path, name and body through getters.
 */
package com.galnovex.cysatec.base.esn.vo.http;

import java.io.File;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

public class AttachementModel {
    private String mKey;
    private String mFilePath;//文件路径
    private String mFileName;//文件名字
    private ContentBody mContentBody;

    public AttachementModel(String key, String filePath) {
        // The field name file_upload is sent as file; any other key is kept as given.
        if ("file_upload".equals(key)){
            key="file";
        }

        mKey = key;
        mFilePath = filePath;
        //文件名
        mFileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());
        if(mFileName.startsWith("zip_")){
            // replace removes every occurrence, not only the prefix: zip_report.txt becomes
            // report.txt, and zip_a_zip_b becomes a_b.
            mFileName=mFileName.replace("zip_","");
        }
        produceContent();
    }

    public String getmFileName() {
        return mFileName;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    private void produceContent() {
        // Sends the file as octet-stream with a null charset under the adjusted name. The file
        // itself is not opened here.
        FileBody fileBody = new FileBody(new File(mFilePath), mFileName, "application/octet-stream", null);
        mContentBody = fileBody;
    }


    public String getmKey() {
        return mKey;
    }


    public ContentBody getmContentBody() {
        return mContentBody;
    }
}
