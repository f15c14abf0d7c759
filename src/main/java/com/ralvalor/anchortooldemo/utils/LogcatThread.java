/*
 * Captures the system log into a file for LogManager. run clears the logcat buffer, deletes log
 * files older than one day, and starts a separate logcat process. That process writes every tag at
 * verbose level, in long format, to a new time-stamped file. run returns right after starting it,
 * and the process keeps writing until stopLogcat destroys it. File names and expiry share the
 * yyyyMMdd-HHmmss pattern, and files whose names do not parse under it are kept.
 */
package com.ralvalor.anchortooldemo.utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class LogcatThread extends Thread {

    /**
     * The long-running logcat process; null until run starts it.
     */
    private Process process = null;
    private String logDir = null;
    /**
     * Set by run and cleared by stopLogcat; run only starts capture while it is false.
     */
    private boolean running = false;
    final LogManager manager;

    public LogcatThread(LogManager manager, String pid, String logDir){
        this.manager = manager;
        this.logDir = logDir;
    }

    private void deleteOldLogs() {

        File logDirFile = new File(logDir);
        if (!logDirFile.exists() || !logDirFile.isDirectory()) {
            return;
        }

        File[] childFiles = logDirFile.listFiles();
        if (childFiles != null) {
            for (File childFile : childFiles) {
                if (isExpired(childFile.getName())) {
                    childFile.delete();
                }
            }
        }
    }

    private void clearLogcat(){
        List<String> cmdLine = new ArrayList<String>();
        cmdLine.add("logcat");
        // logcat -c empties the log buffer, so the new file starts from this point and does not
        // replay older lines.
        cmdLine.add("-c");

        Process p = null;
        try {
            p = Runtime.getRuntime().exec(cmdLine.toArray(
                    new String[cmdLine.size()]));
            // Waiting lets the clear finish before run starts the capture process.
            p.waitFor();
        }catch (Exception e) {
            //do nothing
        } finally {
            try {
                p.destroy();
            } catch (Exception e) {
                //do nothing
            }
        }
    }

    public String createLogFileName() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String fileName = dateFormat.format(new Date()) + ".log";

        return logDir + File.separator + fileName;
    }

    public boolean isExpired(String fileName) {

        // Only the part before the first dot is parsed, so a name made by createLogFileName gives
        // back its timestamp.
        String prefix = fileName.substring(0, fileName.indexOf("."));
        Calendar cal = Calendar.getInstance();
        // A file expires once its timestamp is more than one day before now; a name that fails to
        // parse returns false and the file is kept.
        cal.add(Calendar.DATE, -1);
        Date dateToExpire = cal.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
        try {
            Date fileDate = dateFormat.parse(prefix);
            return fileDate.before(dateToExpire);
        } catch (ParseException e) {
            return false;
        }
    }

    public void stopLogcat(){
        running = false;
        if(process != null) {
            // Destroying the process ends capture; the thread itself ended once run had started
            // the process.
            process.destroy();
        }
    }

    @Override
    public void run() {
        if (!running) {
            running = true;
            this.clearLogcat();
            this.deleteOldLogs();
            List<String> cmdLine = new ArrayList<String>();
            cmdLine.add("logcat");
            cmdLine.add("-f");
            // Each start writes to a new file named for the current time.
            cmdLine.add(createLogFileName());
            cmdLine.add("-v");
            cmdLine.add("long");
            cmdLine.add("*:v");
            try {
                String[] cmdLineStr = cmdLine.toArray(new String[cmdLine
                        .size()]);
                process = Runtime.getRuntime().exec(cmdLineStr);
            } catch (Exception e) {
                e.printStackTrace();
                // If the process cannot be started, running is reset so the state again shows no
                // capture.
                stopLogcat();
            }
        }
    }
}
