/*
 * Keeps one process-wide manager that writes the app's logcat output to files through a
 * LogcatThread. start picks and creates the log directory, stops any earlier thread, then launches
 * a new one; stop ends the current thread's logcat process. Only the context passed on the first
 * getInstance call is kept.
 */
package com.ralvalor.anchortooldemo.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class LogManager{

    private Context context;
    private String logDir;
    /**
     * Pid of this process, passed to each LogcatThread as text.
     */
    private int pid;
    private LogcatThread logcatThread = null;
    private static LogManager instance = null;

    private LogManager(Context context){
        this.context = context;
        this.pid = android.os.Process.myPid();
    }

    public static LogManager getInstance(Context ctx){
        if(instance == null){
            instance = new LogManager(ctx);
        }

        return instance;
    }

    /**
     * 启动日志服务
     */
    public void start(){
        if(logcatThread != null){
            // Stopping first keeps at most one logcat capture running from this manager.
            stop();
        }

        prepareLogDir(context);

        logcatThread = new LogcatThread(this, String.valueOf(pid), logDir);
        logcatThread.start();
    }

    /**
     * 停止日志服务
     */
    public void stop(){
        if(logcatThread != null) {
            logcatThread.stopLogcat();
            logcatThread = null;
        }
    }

    public void prepareLogDir(Context ctx) {

        String state = Environment.getExternalStorageState();
        // Logs go to a StreamlyLogs folder on shared external storage when it is mounted,
        // otherwise under the app's private files directory.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "StreamlyLogs";
        } else {
            logDir = ctx.getFilesDir().getAbsolutePath() + File.separator + "StreamlyLogs";
        }

        File f = new File(logDir);
        if (!f.exists()) {
            f.mkdirs();
        }
    }
}
