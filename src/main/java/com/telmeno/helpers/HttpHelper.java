/*
 * Performs HTTP transfers with the Apache client. downloadFile fetches a URL through httpGet and
 * streams the body into a ".part" file that is renamed on completion. uploadFile builds a
 * multipart body and sends it through post. Each request builds a fresh client whose scheme
 * registry holds only https on port 443, with 60-second connect and read timeouts. Results come
 * back as strings: SUCCESS, text returned by the server, or null when nothing usable was received.
 */
package com.telmeno.helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper
{
	public static String SUCCESS = "success";
	public static String ERROR = "error";
	
    private static String shortenUrl(String url)
    {
        String[] segments = url.split("/");
        return ".../" + segments[segments.length-1];
    }

	/**
	 * Returns SUCCESS once the body is written and renamed, the trimmed text of the first chunk
	 * when it looks like an html page or a status message, or null otherwise.
	 */
	public static String downloadFile(String url, String filePath)
	{	
	    String reply = null;
	    
	    // Download into a ".part" file that is removed if the download does not complete,
	    // and treat an html page or a server status message as a failure.
	    
	    File downloadFile = new File(filePath + ".part");
	    
	    // Removes a ".part" file left by an earlier attempt before a new one is written.
	    removeStaleFile(downloadFile);
		
		HttpResponse response = httpGet(url);
		if (response != null)
		{
			HttpEntity entity = response.getEntity();
			
			// Check the response code; a success with no body (204) has no entity to read.
			if (response.getStatusLine().getStatusCode() < 400 && entity != null)
			{			
				try
				{
					InputStream is = entity.getContent();
					byte[] buf = new byte[1024];
					int len = 0;
	                OutputStream out = null;
					int goodCount = 0;
					while ((len = is.read(buf)) > 0)
					{
	                    String sbuf = new String(buf, "UTF-8");
	                    // goodCount == 0 limits this check to the first chunk; once data has been
	                    // written, later chunks are never inspected, so these words further into a
	                    // file do not reject it.
	                    if (goodCount == 0 &&
	                        sbuf != null &&
	                        (sbuf.toLowerCase().contains("html") ||
	                        sbuf.toLowerCase().contains("no pdb") ||
	                        sbuf.toLowerCase().contains("in queue") ||
	                        sbuf.toLowerCase().contains("in progress") ||
	                        sbuf.toLowerCase().contains("failure")))
	                    {
	                        // Breaking before the output stream is opened means nothing is
	                        // written, and reply carries the server's message instead of SUCCESS.
	                        reply = sbuf.trim();
	                        break;
	                    }
	                    
	                    // The file is opened lazily on the first accepted chunk, so an empty body
	                    // leaves out null and the reply null.
	                    if (out == null) 
	                    {
	                        out = new FileOutputStream(downloadFile);
	                    }
	                    out.write(buf, 0, len);
	                    
	                    goodCount++;
					}
					
					if (out != null)
					{
					    out.close();
					    // The rename happens only after close so all bytes are flushed; reply
					    // becomes SUCCESS whatever renameTo returns.
					    downloadFile.renameTo(new File(filePath));
					    reply = SUCCESS; 
					}
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				}
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		
		// After a successful rename the ".part" path no longer exists, so this only clears
		// leftovers from a rejected or interrupted download.
		removeStaleFile(downloadFile);
		
		return reply;
	}
	
	// Multipart form post of a file, with optional key/value text parts
	public static String uploadFile(String url, String filekey, String filename, String...keyvalues)
	{
	    Log.restricted("HTTPHelper", " uploadFile " + shortenUrl(url));
	    
		String reply = null;
	
		MultipartEntityBuilder multipartBuilder = MultipartEntityBuilder.create();
		multipartBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		
		try 
		{
		    // Text parts are added only when keyvalues come in pairs; an odd count such as ("a",
		    // "1", "b") adds none of them but still uploads the file.
		    if (keyvalues.length % 2 == 0)
            {
                for(int i = 0; i < keyvalues.length; i+=2)
                {
                    multipartBuilder.addTextBody(keyvalues[i], keyvalues[i+1]);
                }
            }

			// If the file is missing, no request is sent and null is returned.
			if (FileUtils.fileExists(filename))
			{
				File file = new File(filename);
				multipartBuilder.addPart(filekey, new FileBody(file));
				reply = post(url, multipartBuilder.build());
			}
		} 
		catch (Exception e) 
		{
			Log.alwaysError("HTTPHelper", "Error upload file " + e);
		}
		
		return reply;
	}
	
	/**
	 * Returns SUCCESS for a status below 400; otherwise the response body, or null when there is
	 * no entity or an exception occurs.
	 */
	private static String post(String url, HttpEntity entity)
	{
		String reply = null;
	    Log.restricted("HTTPHelper", " POST " + shortenUrl(url));
		
		try
		{
			// set up base params for posts
			HttpPost request = new HttpPost(url);
	        BasicHttpParams params = new BasicHttpParams();
	        // 60000 ms gives 60 seconds for both connecting and waiting on socket reads.
	        HttpConnectionParams.setConnectionTimeout(params, 60000);
	        HttpConnectionParams.setSoTimeout(params, 60000);
	        request.setParams(params);
	        
			if (entity != null)
				request.setEntity(entity);
			
		   	SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
		   	sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		   	SchemeRegistry schemeRegistry = new SchemeRegistry();
		   	schemeRegistry.register(new Scheme("https", sf, 443));
		   	// The connection manager holds a single connection; it is released by the shutdown
		   	// call after the response is read.
		   	SingleClientConnManager ccm = new SingleClientConnManager(request.getParams(), schemeRegistry);
		   	HttpClient httpClient = new DefaultHttpClient(ccm, request.getParams());
		   
		   	HttpResponse response;
		   	try 
			{
		   		response = httpClient.execute(request);
			} 
		   	catch (IllegalStateException e)
			{
		   		// if we've waited too long to access the https port, then the connection manager has gone away
		   		// and we need to re-initialize the route, then try again.
		   		// Recreating the connection manager and client is not enough, because the client
		   		// keeps a reference to the old connection manager.
		   		
		   		((DefaultHttpClient)httpClient).setRoutePlanner(new DefaultHttpRoutePlanner(schemeRegistry));
           
		   		// Only one retry is made; a second failure goes to the outer catch and the reply
		   		// stays null.
		   		response = httpClient.execute(request);
			}
			
	        HttpEntity httpEntity = response.getEntity();
	        if (httpEntity != null)
	        {
	            // The body is read before the status check and kept as the reply only when the
	            // status is 400 or above.
	            reply = EntityUtils.toString(httpEntity);
	        }
	        
            if (response.getStatusLine().getStatusCode() < 400)
            {
                reply = SUCCESS;
            }
	        
	        httpClient.getConnectionManager().shutdown();			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			Log.alwaysError("HTTPHelper", "post exception: " + e);
		}

		return reply;
	}
	
	/**
	 * Returns the live response, or null on any exception; the connection manager is left open so
	 * the caller can still stream the entity.
	 */
	private static HttpResponse httpGet(String url)
	{	
	    Log.restricted("HTTPHelper", " GET " + shortenUrl(url));
	    
		HttpResponse response = null;
		try
		{
		   	SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
		   	sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		   	SchemeRegistry schemeRegistry = new SchemeRegistry();
		   	schemeRegistry.register(new Scheme("https", sf, 443));
		   	// No client params are passed here; the timeouts are set on the request below instead.
		   	SingleClientConnManager ccm = new SingleClientConnManager(null, schemeRegistry);
		   	HttpClient httpClient = new DefaultHttpClient(ccm, null);

			HttpGet httpRequest = new HttpGet();
			httpRequest.setURI(new URI(url));
			
	        BasicHttpParams params = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(params, 60000);
	        HttpConnectionParams.setSoTimeout(params, 60000);
	        httpRequest.setParams(params);
	        
	        try
	        {
	        	response = httpClient.execute(httpRequest);
	        }
	        catch(IllegalStateException e)
	        {
	           	// see comments in post().
	           	((DefaultHttpClient)httpClient).setRoutePlanner(new DefaultHttpRoutePlanner(schemeRegistry));
	           
	        	response = httpClient.execute(httpRequest);		
	        }
		}
		catch (Exception e)
		{
			Log.alwaysError("HTTPHelper", "post exception: " + e);
			response = null;
		}

		return response;
	}
	
	/**
	 * Deletes the file if present; any failure is logged rather than thrown, so callers continue.
	 */
	private static void removeStaleFile(File staleFile)
	{
        if (FileUtils.fileExists(staleFile.getAbsolutePath()))
        {
            try
            {
                Log.alwaysWarn("HttpHelper", "Cleaning up after sync failure...");
                FileUtils.deletePath(staleFile.getAbsolutePath());
            }
            catch (Exception e1) 
            { 
                Log.alwaysError("HTTPHelper", "Unable to delete file :" + e1.getMessage()); 
            }
        }

        return;
	}
}
