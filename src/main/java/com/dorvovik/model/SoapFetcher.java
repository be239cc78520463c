package com.dorvovik.model;

import android.os.Handler;

/**
 * A class for fetching data from soap services
 *
 */
public final class SoapFetcher {
    /**
     * Base url
     */
    String baseUrl;
    /* Running */
    boolean running = false;
    /* Task that retrieves the server address */
    private Runnable addressTask = new ServerAddressTask(this);
    /* Task that retrieves the authentication token */
    private Runnable tokenTask = new TokenTask(this);
    /**
     * The handler for async transactions
     */
    Handler handler;
    /* Worker threads */
    private Thread workerThread, tokenThread;

    /**
     * Initializes the fetcher
     *
     * @param baseUrl The base url
     * @param handler Handler
     */
    public SoapFetcher(String baseUrl, Handler handler) {
        this.baseUrl = baseUrl;
        this.handler = handler;
    }

    /**
     * Retrieves the token.
     */
    public void fetchToken() {
        // The running flag is shared by both tasks. stop() silences both, and any new fetch turns
        // it back on for every task still in flight.
        this.running = true;
        tokenThread = new Thread(tokenTask);
        tokenThread.start();
    }

    /**
     * Retrieves the server address.
     */
    public void fetchAddress(String baseUrl) {
        // This is set before the thread starts so the task builds its request from this base. The
        // base must end with a path separator, because file names are appended to it directly.
        this.baseUrl = baseUrl;

        this.running = true;
        workerThread = new Thread(addressTask);
        workerThread.start();
    }

    /**
     * Stops pending jobs
     */
    public void stop() {
        this.running = false;
    }
}
