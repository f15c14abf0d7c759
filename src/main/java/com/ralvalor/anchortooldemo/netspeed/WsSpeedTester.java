/*
 * Runs a second upload test on its own thread. It asks a lookup endpoint for upload hosts, passing
 * its query in request headers, and then uploads the bundled test.flv asset once to each non-empty
 * host in order. Both steps use SyncHttpClient, so hosts is set before requestHosts returns and
 * the uploads run one after another. WsUploadHandler writes each upload's result only to the log.
 */
package com.ralvalor.anchortooldemo.netspeed;

import android.content.Context;
import android.content.res.AssetManager;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.ralvalor.anchortooldemo.utils.ApiUrls;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class WsSpeedTester extends Thread{

    private NetSpeedCallback listener;
    private WeakReference<Context> contextRef;

    /**
     * Filled by WsIpHandler. It stays null if the lookup failed.
     */
    String[] hosts;

    public WsSpeedTester(NetSpeedCallback cb, Context context) {
        setName("WSNetSpeed");
        listener = cb;
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * 获取网宿服务器
     */
    public void requestHosts() {
        // The reply is handled by WsIpHandler before this call returns.
        String url = ApiUrls.sdkUrl();
        SyncHttpClient httpClient = new SyncHttpClient();
        httpClient.addHeader("WS_URL", "rtmp-upload.cdn.example/live");
        httpClient.addHeader("WS_RETIP_NUM", "3");
        httpClient.addHeader("WS_URL_TYPE", "1");
        httpClient.get(url, new WsIpHandler(this));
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

        String url = "http://" + ip +"/chinanetcenter/test.flv?wsHost=rtmp-upload.cdn.example";

        // A new client per upload; the form declares its own length.
        SyncHttpClient httpClient = new SyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("file", testFile);

        httpClient.post(url, params, new WsUploadHandler(this, fileSize, startTime));
    }

    @Override
    public void run() {
        requestHosts();
        // Null means the lookup failed or its body could not be decoded, so there is nothing to
        // upload to.
        if(hosts == null) {
            return;
        }
        for(String ip: hosts) {
            if(!ip.isEmpty()) {
                try {
                    uploadTo(ip);
                } catch (IOException e) {
                    // One failed asset open stops all remaining uploads, not just this one.
                    return;
                }
            }
        }
    }
}
