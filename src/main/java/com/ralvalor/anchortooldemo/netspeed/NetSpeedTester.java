/*
 * Runs an upload speed test on its own thread. It fetches candidate addresses and then uploads the
 * bundled test.flv asset five times, going through those addresses in turn. UploadResponseHandler
 * turns each upload into progress and a running average speed, and reports the result after round
 * five. SyncHttpClient blocks, so each request and its callbacks finish before the next step, and
 * round, ipList and averageSpeed are read in order. cancel can be called from another thread to
 * stop later rounds.
 */
package com.ralvalor.anchortooldemo.netspeed;

import android.content.Context;
import android.content.res.AssetManager;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.ralvalor.anchortooldemo.AppSettings;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NetSpeedTester extends Thread{

    private static String TEST_URL = "http://dns-lookup.example:8080/LiveInterface?cName=upload-node.example&iTestType=1&MyIP=";
    private SyncHttpClient httpClient;
    /**
     * Held weakly so the test does not keep the context alive. If it has been collected, run and
     * uploadTo return without doing anything.
     */
    private WeakReference<Context> contextRef;
    /**
     * Filled by DnsResponseHandler during requestIpList. Index 0 is the suggested address and the
     * rest are backups.
     */
    ArrayList<String> ipList = new ArrayList<String>();
    /**
     * The 1-based number of the current upload. It is raised before each upload, and the handlers
     * use it to place progress and to detect the last round.
     */
    int round = 0;
    /**
     * A value of 0 means no sample yet. UploadResponseHandler takes the first speed as it is and
     * averages later ones into it.
     */
    float averageSpeed;



    NetSpeedCallback listener;

    public NetSpeedTester(NetSpeedCallback cb, Context context) {
        setName("DLNetSpeed");
        listener = cb;
        contextRef = new WeakReference<Context>(context);
        httpClient = new SyncHttpClient();
    }

    public void requestIpList() {
        String url = AppSettings.getInstance().getIpDispatchUrl();
        httpClient.get(url, new DnsResponseHandler(this));
    }

    /**
     * 上传测试用的文件到指定IP
     */
    public void uploadTo(String ip) throws IOException {
        if(contextRef.get() == null) {
            return;
        }
        // The clock starts before the asset is opened, so the measured time includes opening the
        // file.
        long startTime = System.currentTimeMillis();
        AssetManager assets = contextRef.get().getAssets();
        InputStream testFile = assets.open("test.flv");
        // The byte count from available() on the asset stream is taken as the file size for the
        // speed calculation.
        int fileSize = testFile.available();

        RequestParams params = new RequestParams();
        params.put("file", testFile);

        String url = "http://" + ip + ":8989/hello";
        httpClient.post(url, params, new UploadResponseHandler(this, fileSize, startTime));
    }

    /**
     * 取消所有请求
     */
    public void cancel() {
        if(httpClient != null) {
            httpClient.cancelAllRequests(true);
            httpClient = null;
        }
    }

    @Override
    public void run() {
        super.run();
        if(contextRef.get() == null) {
            return;
        }
        // Blocks until the dispatch reply has been handled.
        requestIpList();
        if(ipList.size() == 0) {
            return;
        }

        // Always five uploads: the suggested address, then the backups, starting over when there are
        // fewer than five.
        for(int i = 0; i < 5; i ++) {
            // cancel() leaves httpClient null: the test stops before the next upload.
            if(httpClient == null) {
                return;
            }
            try {
                round ++;
                // With two addresses a and b, the uploads go to a, b, a, b, a. With more than five
                // addresses, only the first five are used.
                uploadTo(ipList.get(i % ipList.size()));
            } catch (IOException e) {
                // A failure to open the asset skips this round, but round has already been
                // counted.
                e.printStackTrace();
            }
        }
    }
}
