// Stand-in for the Gigya Socialize SDK's GSResponse: the JSON answer of a request.
package com.gigya.socialize;

public class GSResponse {

    private final String responseText;
    private final GSObject data;

    public GSResponse(String responseText) {
        this.responseText = responseText;
        this.data = new GSObject(responseText);
    }

    public int getErrorCode() {
        return data.getInt("errorCode", 500001);
    }

    public String getErrorMessage() {
        return data.getString("errorMessage", "");
    }

    public String getResponseText() {
        return responseText;
    }

    public GSObject getData() {
        return data;
    }

    public String getString(String key, String defaultValue) {
        return data.getString(key, defaultValue);
    }

    @Override
    public String toString() {
        return responseText;
    }
}
