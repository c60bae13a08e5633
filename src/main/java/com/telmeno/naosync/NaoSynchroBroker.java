/*
 * Implements the SDK's broker hooks: downloading a file, uploading to S3 as a multipart form post,
 * and reading or writing long preferences held in the AnalyticsSession singleton. sendFile uploads
 * a regular file directly, zips a directory into "<path>.zip" first, and returns false when the
 * path does not exist. After a successful upload the uploaded file is deleted; a failed delete is
 * only logged and the call still returns true.
 */
package com.telmeno.naosync;

import com.telmeno.helpers.AnalyticsSession;
import com.telmeno.helpers.FileUtils;
import com.telmeno.helpers.HttpHelper;
import com.telmeno.helpers.Log;
import com.telmeno.helpers.ZipUtils;
import com.telmeno.naosdk.api.ISynchroBroker;
import com.telmeno.naosdk.api.UploadInfo;

import java.io.File;

public class NaoSynchroBroker extends ISynchroBroker {
    public NaoSynchroBroker(){}

    private boolean zipAndUpload(String  fileName, String url, UploadInfo info){
        // For example the directory "/data/logs" becomes "/data/logs.zip"; that zip is the file
        // uploaded and later deleted, while the directory itself stays.
        String outFileName = fileName + ".zip";
        try {
            ZipUtils.zip(fileName, outFileName);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return uploadToS3(outFileName, url, info);
    }

    private boolean uploadToS3(String fileName, String url, UploadInfo info){
        try{
            // The file goes under form field "file"; the other fields are taken from UploadInfo as
            // key, acl, policy, signature and AWSAccessKeyId.
            String response =
                    HttpHelper.uploadFile(url, "file", fileName,
                            "key",info.getS3key(),
                            "acl", info.getAcl(),
                            "policy", info.getPolicy(),
                            "signature", info.getSignature(),
                            "AWSAccessKeyId", info.getAwsKey());

            // Success means the response equals HttpHelper.SUCCESS ignoring case; a null or any
            // other response returns false and leaves the local file in place.
            if((response == null) || (!response.equalsIgnoreCase(HttpHelper.SUCCESS)))
            {
                Log.alwaysWarn(this.getClass().getName(), "S3 Error Response :  "+response);
                return false;
            }
        }catch(Exception e){
            Log.alwaysError(this.getClass().getName(), "Error during upload to S3 !");
            return false;
        }
        // Kept apart from the upload try so that errors while logging or deleting after a
        // successful upload cannot turn the result into false.
        try{
            Log.alwaysWarn(this.getClass().getName(),"S3 Uploading success.");
            if(!FileUtils.deletePath(fileName)) //delete the uploaded file
                Log.alwaysWarn(this.getClass().getName(),"Cannot delete file :"+fileName);
        } catch(Exception e){
            Log.alwaysError(this.getClass().getName(), "Error during upload to S3 !");
        }
        return true;
    }

    @Override
    public boolean getFile(String fromUrl, String filePath) {
        Log.restricted(this.getClass().getName(), "getFile request... "+fromUrl+", "+filePath);
        String response = HttpHelper.downloadFile(fromUrl, filePath);
        // Same success rule as for uploads: only a non-null response matching HttpHelper.SUCCESS
        // counts.
        if((response != null ) && (response.equalsIgnoreCase(HttpHelper.SUCCESS)))
            return true;
        else
            return false;
    }

    @Override
    public long getPreferenceLong(String key) {
        Log.restricted(this.getClass().getName(),"getPreferenceLong request..."+key);
        return AnalyticsSession.getInstance().getLong(key);
    }

    @Override
    public boolean sendFile(String fileName, String url, UploadInfo info) {
        Log.alwaysWarn(this.getClass().getName(),"Send file :"+fileName);
        File file = new File(fileName);
        // A regular file is uploaded as is; a directory goes through zipAndUpload; anything else,
        // including a missing path, fails.
        if(file.exists() && file.isFile()){
            return uploadToS3(fileName, url, info);
        }
        else if(file.exists() && file.isDirectory()){
            return zipAndUpload(fileName, url, info);
        }
        else {
            return false;
        }

    }

    @Override
    public void setPreferenceLong(String key, long value) {
        Log.restricted(this.getClass().getName(), "setPreferenceLong request..."+key+": "
                                                        +value);
        AnalyticsSession.getInstance().setLong(key, value);
    }
}
