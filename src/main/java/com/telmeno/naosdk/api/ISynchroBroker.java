/*
 * Abstract hooks to send a named file to a URL with an UploadInfo, fetch by server and path, each
 * reporting success as a boolean, and read and write long values by key.
 */
package com.telmeno.naosdk.api;

public abstract class ISynchroBroker
{

    abstract public boolean sendFile(String fileName,
                                     String url,
                                     UploadInfo uinfo);

    abstract public boolean     getFile(String server,
                                        String path);

    abstract public long        getPreferenceLong(String key);

    abstract public void        setPreferenceLong(String key,
                                                  long value);


}
