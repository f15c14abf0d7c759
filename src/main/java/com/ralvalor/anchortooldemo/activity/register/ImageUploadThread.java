/*
 * Uploads one image file as a multipart/form-data POST on a background thread and reports back
 * through the activity's handler. It writes the part header, streams the file, and closes the body
 * with the final boundary before reading the reply. A 200 reply sends what 1 with the body text.
 * Any other status, or an exception, sends what 0, matching ImageUploadHandler's two cases.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.os.Message;

import com.ralvalor.anchortooldemo.utils.ApiUrls;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

class ImageUploadThread extends Thread
{
    final File file;
    final CheckIdentityActivity activity;
    /**
     * Holds the decoded reply after a 200 response and stays null otherwise.
     */
    String responseBody = null;
    /**
     * A random UUID per thread gives each upload its own boundary.
     */
    String boundary = UUID.randomUUID().toString();
    /**
     * "--" opens each boundary line and, repeated after the boundary, marks the end of the body.
     */
    String endString = "--";
    String lineEnd = "\r\n";
    String contentType = "multipart/form-data";

    ImageUploadThread(CheckIdentityActivity activity, File file)
    {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            String targetUrl = ApiUrls.uploadUrl();
            URL url = new URL(targetUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("connection", "keep-alive");
            // The boundary named in this header must match the one written into the body, or the
            // server cannot split the parts.
            connection.setRequestProperty("Content-Type", this.contentType + ";boundary=" + this.boundary);
            // With a null file, nothing is sent and no message reaches the handler.
            if (file != null) {
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                String localName = this.file.getName();
                String begin = this.endString + this.boundary + this.lineEnd;
                String field = "Content-Disposition: form-data; name=\"file\"; filename=\"" + localName + "\"" + this.lineEnd;
                String type = "Content-Type: image/pjpeg; charset=UTF-8" + this.lineEnd;
                // The extra lineEnd leaves a blank line, which separates the part headers from the
                // file bytes.
                String beginFiled = begin + field + type + this.lineEnd;
                dos.write(beginFiled.getBytes());
                InputStream is = new FileInputStream(this.file);
                byte[] bytes = new byte[1024];
                int length = 0;
                try {
                    // The file is copied in 1024-byte chunks, and each pass writes only the bytes
                    // it actually read.
                    while ((length = is.read(bytes)) != -1) {
                        dos.write(bytes, 0, length);
                    }
                } finally {
                    // The file stream is closed even when writing to the connection throws.
                    is.close();
                }
                // This CRLF ends the file data before the closing boundary line.
                dos.write(this.lineEnd.getBytes());
                String endFeild = this.endString + this.boundary + this.endString + this.lineEnd;
                dos.write(endFeild.getBytes());
                dos.flush();
                int resonseCode = connection.getResponseCode();
                if (resonseCode == 200) {
                    is = connection.getInputStream();
                    int i = 0;
                    ByteArrayOutputStream sb = new ByteArrayOutputStream();
                    // The bytes are gathered first and decoded as UTF-8 together.
                    while ((i = is.read()) != -1) {
                        sb.write(i);
                    }
                    is.close();
                    this.responseBody = sb.toString("UTF-8");
                    Message message = Message.obtain();
                    message.obj = this.responseBody;
                    message.what = 1;
                    this.activity.handler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 0;
                    this.activity.handler.sendMessage(message);
                }
                connection.disconnect();
            }
        } catch (Exception ex) {
            Message message = Message.obtain();
            message.what = 0;
            this.activity.handler.sendMessage(message);
            ex.printStackTrace();
        }
    }
}
