package com.beldanix.bastatus.bastatus;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.beldanix.bastatus.bastatus.Database.BaDbHelper;
import com.beldanix.bastatus.bastatus.Database.DatabaseManager;

/**
 * The app's Application: it sets up the shared database and keeps the one Volley RequestQueue
 * that every request goes through.
 */
public class ApplicationController extends Application {

    /**
     * When this system property is set (e.g. http://127.0.0.1:8080), every request to the BA API
     * goes to that server instead.
     */
    public static final String API_URL_PROPERTY = "ba.api.url";
    private static final String API_URL = "https://api.ba.com";
    /**
     * Null until onCreate has run.
     */
    private static ApplicationController sInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        DatabaseManager.initializeInstance(BaDbHelper.getInstance(this));
    }

    public static synchronized ApplicationController getInstance() {
        return sInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // The queue is built on the first request, and the property is read only then, so setting
        // it later changes nothing in this process.
        if (mRequestQueue == null) {
            final String apiUrl = System.getProperty(API_URL_PROPERTY);
            HurlStack.UrlRewriter rewriter = apiUrl == null ? null : new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String url) {
                    // Only URLs that start with API_URL are rewritten, and the path is kept:
                    // API_URL + "/rest-v1/x" becomes the property's value + "/rest-v1/x".
                    return url.startsWith(API_URL) ? apiUrl + url.substring(API_URL.length()) : url;
                }
            };
            // A null rewriter leaves every URL as it is.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(rewriter));
        }
        mRequestQueue.add(request);
    }
}
