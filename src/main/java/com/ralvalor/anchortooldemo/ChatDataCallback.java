/*
 * Reassembles framed JSON messages from the chat socket's byte stream. Each incoming chunk is
 * appended to server.buffer. Complete frames are then cut off the front one by one, parsed and
 * handed to server.callback. An incomplete tail stays in the buffer until the next chunk arrives.
 */
package com.ralvalor.anchortooldemo;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ChatDataCallback implements DataCallback {
  final ChatConnectCallback connection;
  ChatDataCallback(ChatConnectCallback connection) {
    this.connection = connection;
  }
  public void onDataAvailable(DataEmitter dataemitter, ByteBufferList bytebufferlist) {
    if (this.connection.server.getSocket() == null) {
    	LogUtil.logDebug("ChatServer", "connectToServer getAsyncSocket() == null");
        return;
    }
	
    // readBuffer holds only this chunk; it is copied fresh when the buffer is absent or empty, and
    // concatenated otherwise.
    this.connection.server.readBuffer = bytebufferlist.getAllByteArray();
    if (this.connection.server.buffer == null) {
    	this.connection.server.buffer = new byte[this.connection.server.readBuffer.length];
    	System.arraycopy(this.connection.server.readBuffer, 0, this.connection.server.buffer, 0, this.connection.server.readBuffer.length);
    } else if(this.connection.server.buffer.length == 0) {
    	this.connection.server.buffer = new byte[this.connection.server.readBuffer.length];
    	System.arraycopy(this.connection.server.readBuffer, 0, this.connection.server.buffer, 0, this.connection.server.readBuffer.length);
    } else {
    	this.connection.server.buffer = this.connection.server.concatBytes(connection.server, this.connection.server.buffer, connection.server.readBuffer);
    }

    // each packet has a 12-byte header; the body length is stored at offset 6
    if (this.connection.server.buffer.length >= 12) {
      while ((this.connection.server.buffer.length > 12) && (this.connection.server.getSocket() != null)) {
        int bodySize = this.connection.server.readLittleEndianInt(this.connection.server.buffer, 6, 4);
        // A negative length leaves no way to find the next frame, so all buffered bytes are
        // discarded.
        if (bodySize < 0) {
        	this.connection.server.buffer = new byte[0];
        	break;
        }
        // The body has not fully arrived yet, so the bytes are kept until more data comes in.
        if (this.connection.server.buffer.length - 12 < bodySize) {
        	break;
        }
        // For example, a 40-byte buffer with body length 20 parses bytes 12 to 31. subArray then
        // drops the first 32 bytes, leaving 8 for the next frame. The string is decoded with the
        // platform default charset.
        String jsonstr = new String(this.connection.server.buffer, 12, bodySize);
        try {
          JSONObject json = new JSONObject(jsonstr);
          if (this.connection.server.callback != null) {
            this.connection.server.callback.onJsonReceived(json);
          }
        } catch (JSONException e) {
          // A frame whose body is not valid JSON is still removed below, so one bad frame does not
          // stall the stream.
          e.printStackTrace();
        }
        this.connection.server.buffer = this.connection.server.subArray(this.connection.server, this.connection.server.buffer , bodySize+12);
      }
    }
  }
}
