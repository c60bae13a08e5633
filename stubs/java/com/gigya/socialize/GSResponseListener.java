// Stand-in for the Gigya Socialize SDK's GSResponseListener.
package com.gigya.socialize;

public interface GSResponseListener {
    void onGSResponse(String method, GSResponse response, Object context);
}
