/*
 * Backs the chat room list. It turns incoming JSON events (chat messages, gift use and fan-level
 * notices) into ChatMessage rows, capped at 60, and binds each row through a ChatViewHolder.
 * Clicking a sender name opens a popup whose listeners set blockMode and blockType and then call
 * sendAdminAction. That method frames a JSON command behind a 12-byte header and writes it to
 * ChatServer's socket. Gift icons load asynchronously and are kept in imageCache.
 */
package com.ralvalor.anchortooldemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*聊天室Adapter*/
public class ChatListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
	
	/**
	 * Oldest first; addItem keeps at most 60 entries.
	 */
	private List<ChatMessage> items = new ArrayList<ChatMessage>();
	/**
	 * Bitmaps keyed by gift icon URL, filled by ImageLoadedCallback.
	 */
	public Map<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
	/**
	 * Holder of the row currently being bound. getView sets it before setBadgeIcon reads it, so
	 * setBadgeIcon is only meaningful inside getView.
	 */
	ChatViewHolder holder = null;
	
	/**
	 * Matches the 12-byte header that ChatDataCallback strips from incoming frames.
	 */
	private final int headerSize = 12;
	private int textColor = 0xff6b6765;
	/**
	 * Indexed by fan level minus one: level 1 uses ic_medal_01 and level 24 uses ic_medal_24,
	 * while level 0 shows no medal.
	 */
	private int[] medalIcons = {R.drawable.ic_medal_01, R.drawable.ic_medal_02, R.drawable.ic_medal_03, R.drawable.ic_medal_04,
			R.drawable.ic_medal_05, R.drawable.ic_medal_06, R.drawable.ic_medal_07, R.drawable.ic_medal_08,
			R.drawable.ic_medal_09, R.drawable.ic_medal_10, R.drawable.ic_medal_11, R.drawable.ic_medal_12,
			R.drawable.ic_medal_13, R.drawable.ic_medal_14, R.drawable.ic_medal_15, R.drawable.ic_medal_16,
			R.drawable.ic_medal_17, R.drawable.ic_medal_18, R.drawable.ic_medal_19, R.drawable.ic_medal_20,
			R.drawable.ic_medal_21, R.drawable.ic_medal_22, R.drawable.ic_medal_23, R.drawable.ic_medal_24};	
	
	/**
	 * Set by the popup listeners just before sendAdminAction: true sends a block command using
	 * blockType, false sends an admin request.
	 */
	Boolean blockMode;
    int blockType;
    /**
     * Created by showActionPopup, shown by ItemClickListener, and dismissed and nulled by the
     * option listeners.
     */
    PopupWindow popupWindow;
    
	public ChatListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	private void loadImage(ImageView imageview, String url)
    {
        // The callback keeps the URL so the loaded bitmap can be cached under it.
        UrlImageViewHelper.setUrlDrawable(imageview, url, new ImageLoadedCallback(this, url));
    }
	
	private void sendJson(JSONObject json)
    {
        byte[] jsonbyte;
        // Without a socket the command is dropped, and any partial incoming frame in
        // ChatServer.buffer is discarded too.
        if (ChatServer.getSocket() == null) {
            if (ChatServer.buffer != null) {
              ChatServer.buffer = null;
            }
            return;
        }
        jsonbyte = json.toString().getBytes();
        // Frame layout: bytes 0 and 1 are a marker, bytes 2 to 5 are zero, bytes 6 to 9 hold the
        // body length low byte first, and bytes 10 and 11 hold a code of 10000, followed by the
        // body. A 50-byte body makes a 62-byte frame with msg[6] equal to 50.
        byte[] msg = new byte[jsonbyte.length + headerSize];
        msg[0] = (byte) 0xCC;
        msg[1] = (byte) 0xBB;
        writeInt(msg, 2, 4, 0);
        writeInt(msg, 6, 4, jsonbyte.length);
        if (json.has("cmdid")) {
            // writeInt stores 10000 as 0x10, 0x27, then writeBytes overwrites the same two bytes
            // with ChatServer.shortToBytes(10000).
            writeInt(msg, 10, 2, 10000);
            writeBytes(msg, 10, ChatServer.shortToBytes(10000));
            // The body is copied only when the JSON carries cmdid, which sendAdminAction always
            // sets.
            for (int i=0; i < jsonbyte.length; i++) {
                msg[i+headerSize] = jsonbyte[i];
            }
        }
        ByteBufferList bytebuffer = new ByteBufferList(msg);
        // The socket is checked again right before writing.
        if (ChatServer.getSocket()!= null) {
        	ChatServer.getSocket().write(bytebuffer);
        }
    }
	
	/*弹出操作窗口*/
	final void showActionPopup(final int position)
    {
        // Builds the popup but does not show it; ItemClickListener calls showAtLocation
        // afterwards. The window is full width, as tall as its content, and focusable.
        View convertview = inflater.inflate(R.layout.popupwindow_layout, null, false);
        popupWindow = new PopupWindow(convertview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ((TextView) convertview.findViewById(R.id.block_from_name)).setText("对 ‘" + items.get(position).fromName + "’ 执行操作");
        TextView setAdminView = (TextView)convertview.findViewById(R.id.set_admin);
        TextView blockUserTodayView = (TextView)convertview.findViewById(R.id.block_today_chat);
        TextView blockUserForeverView = (TextView)convertview.findViewById(R.id.block_forever_chat);
        TextView dismissView = (TextView)convertview.findViewById(R.id.popupwindown_dismiss);
        // Each option listener captures position, an index into items, so the action targets the
        // row that was clicked.
        setAdminView.setOnClickListener(new SetAdminClickListener(this, position));
        blockUserTodayView.setOnClickListener(new BlockUserClickListener(this, position));

        blockUserForeverView.setOnClickListener(new BlockForeverClickListener(this, position));

        dismissView.setOnClickListener(new DismissPopupClickListener(this));
    }
	
	private void setBadgeIcon(final int permission) {
        // Permissions 10 and 20 show the room admin badge, 30 the anchor badge and 40 the super
        // admin badge; any other value hides the badge.
        switch (permission) {
        	case 10: 
        		holder.adminIcon.setVisibility(View.VISIBLE);
				holder.adminIcon.setImageResource(R.drawable.ic_admin_room);
				break;
			case 20: 
        		holder.adminIcon.setVisibility(View.VISIBLE);
				holder.adminIcon.setImageResource(R.drawable.ic_admin_room);
				break;
				
			case 30: 
        		holder.adminIcon.setVisibility(View.VISIBLE);
				holder.adminIcon.setImageResource(R.drawable.ic_anchor);
				break;
				
			case 40:
        		holder.adminIcon.setVisibility(View.VISIBLE);
				holder.adminIcon.setImageResource(R.drawable.ic_admin_super);
				break;
				
			default: 
        		holder.adminIcon.setVisibility(View.GONE);
        }
	}
	
	/**
     * 清空Listview
     * */
	public void clear() {
		this.items.clear();
	}
	
	public void setTextColor(int colorID) {
        this.textColor = colorID;
    }
	
	/**
     * 当前日志数达60条，就移除第1条（保留59条历史记录）
     * */
	public synchronized void addItem(ChatMessage chatinfo) {
		// Once 60 rows exist, the oldest is removed before the new one is appended, so the size
		// stays at 60.
		if (this.items.size() >= 60) {
			this.items.remove(0);
			this.items.add(this.items.size(), chatinfo);
		} else {
			this.items.add(chatinfo);
		}
	}
	
	/**
     * 接收到json数据——如果有新的日志要显示聊天室即调此方法添加数据
     * */
	public void addFromJson(JSONObject data) {
        	
        ChatMessage chatinfo = new ChatMessage();
        try {
        	chatinfo.cmdid = data.optString("cmdid");
        	LogUtil.logDebug("listAdapter", "addData :" + chatinfo.cmdid);
        	
        	/*接收到聊天信息者进入信息*/
        	if(chatinfo.cmdid.equalsIgnoreCase("chatmessage")) {
        		
				// Chat fields are read from the top level of the event.
				chatinfo.content = data.optString("content");
				chatinfo.fromName = data.optString("fromname");
        		chatinfo.level = data.optInt("level");
        		chatinfo.permission = data.optInt("permission");
        		chatinfo.position = data.optInt("pos");
        		chatinfo.streamLevel = data.optInt("slevel");
        		chatinfo.vipLevel = data.optInt("vlevel");
        		chatinfo.ip = data.optString("ip");
        		chatinfo.fromUid = data.optInt("fromuid");
        		
        	}
        	
        	/*接收到收到礼物者进入信息*/
        	if(chatinfo.cmdid.equalsIgnoreCase("gift.use")) {
        			
        		// Gift fields live in a nested data object. getJSONObject throws if it is missing,
        		// and the catch below then silently drops the event.
        		JSONObject dataObject = data.getJSONObject("data");		
        			
        		chatinfo.fromName = dataObject.optString("nickname");
				chatinfo.level = dataObject.optInt("level");
        		chatinfo.permission = dataObject.optInt("permission");
        		chatinfo.position = dataObject.optInt("pos");
        		chatinfo.streamLevel = dataObject.optInt("slevel");
        		chatinfo.vipLevel = dataObject.optInt("vlevel");
        		chatinfo.giftCount = dataObject.optInt("count");
        		chatinfo.giftType = dataObject.optInt("type");
        		chatinfo.giftName = dataObject.optString("name");
        		chatinfo.giftIconUrl = dataObject.optString("icon");
        	
        	} else if(data.getString("cmdid").equalsIgnoreCase("notefanslevel")) {
        		JSONObject dataObject = data.getJSONObject("data");
        		chatinfo.cmdid = data.optString("cmdid");
        		chatinfo.sType = dataObject.optInt("stype");
        		chatinfo.position = dataObject.optInt("pos");
        		// Fan name and fan level go into fromName and level, so getView can treat the row
        		// like a chat line.
        		chatinfo.fromName = dataObject.optString("fansname");
        		chatinfo.level = dataObject.optInt("fanslevel");
        		chatinfo.streamLevel = dataObject.optInt("slevel");
        		chatinfo.vipLevel = dataObject.optInt("vlevel");
        	}
        	
            // The adapter does not notify the list view here, so the caller must refresh it.
            addItem(chatinfo);
        
    		} catch(JSONException e) {
    			
    		}
	}

	
	/**
     * 拼写byte数据
     * */
	public void writeInt(byte targetsrc[], int targetpos, int lenth, int value) {
        // Writes lenth bytes of value, low byte first. For example, value 300 with length 4 gives
        // 0x2C, 0x01, 0x00, 0x00; any bits beyond lenth bytes are lost.
        int shift = 0;
        for (int i = targetpos; i < targetpos + lenth; i++) {
            targetsrc[i] = (byte)(value >> shift & 0xff);
            shift+=8;
        }
    }
	
	/**
     * 拼写byte数据
     * */
    public void writeBytes(byte targetsrc[], int targetpos, byte datasrc[]) {
        // Copies all of datasrc starting at targetpos. The target must have room, or an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = targetpos; i < targetpos + datasrc.length; i++)
            targetsrc[i] = datasrc[i-targetpos];
    }
    
    /**
     * 对用户执行操作
     * */
    protected void sendAdminAction(final int position)
    {
        JSONObject json;
        try
        {
            json = new JSONObject();
            // blockMode must already be set; the popup click listeners set it before calling this
            // method.
            if (blockMode.booleanValue() == true)
            {
                // Block type comes from the listener: 0 for the block option and 2 for block
                // forever. The message's uid, ip, name and text identify the target.
                json.put("cmdid", "blockuser");
                json.put("type", blockType);
                json.put("action", 1);
                json.put("uid", items.get(position).fromUid);
                json.put("ip", items.get(position).ip);
                json.put("name", items.get(position).fromName);
                json.put("msg", items.get(position).content);
            }
            else
            {
                // Admin request for the sender's uid, with type 10.
                json.put("cmdid", "setadminreqbyuid");
                json.put("uid", items.get(position).fromUid);
                json.put("type", 10);
                json.put("action", 1);
            }
            sendJson(json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
	@Override
	public int getCount() {
		return this.items.size();
	}

	
	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are list positions, so they shift when addItem drops the oldest row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	
		Log.d("ListAdapter", "getView");
		
		// New rows inflate chat_listview and cache their child views in a ChatViewHolder stored as
		// the view's tag; recycled rows reuse that holder.
		if (convertView == null) {
			
			holder = new ChatViewHolder(this);
			
			/*加载list_item布局*/
			convertView = inflater.inflate(R.layout.chat_listview, null);

			/*初始化ViewHolder里的控件对象*/
			holder.chatLayout = (LinearLayout)convertView.findViewById(R.id.chat_layout);	
			
			holder.adminIcon = (ImageView)convertView.findViewById(R.id.chat_admin_img);
			holder.levelIcon = (ImageView)convertView.findViewById(R.id.chat_level_fireworks_img);
			holder.medalIcon = (ImageView)convertView.findViewById(R.id.chat_fans_medal_img);
			holder.nameView = (TextView)convertView.findViewById(R.id.chat_from_name);
			holder.vipIcon = (ImageView)convertView.findViewById(R.id.chat_vip_img);
			holder.contentView = (TextView)convertView.findViewById(R.id.chat_content);
			holder.giftIcon = (ImageView)convertView.findViewById(R.id.gifts_name_img);
			holder.giftCountView = (TextView)convertView.findViewById(R.id.gifts_count);
			
		    convertView.setTag(holder);
			
		}else {
			
			holder = (ChatViewHolder) convertView.getTag();
		}
	
		/*对holder里的控件对象进行数据设置*/
		ChatMessage chatinfo = items.get(position);
		
		LogUtil.logDebug("ListAdapter", "getview chatInfo.cmdid:" + chatinfo.cmdid);
		
		// Chat lines and fan-level notices share a layout with the gift views hidden.
		if(chatinfo.cmdid.equalsIgnoreCase("chatmessage") || chatinfo.cmdid.equalsIgnoreCase("notefanslevel") ) {
			
			
			holder.giftIcon.setVisibility(View.GONE);
			holder.giftCountView.setVisibility(View.GONE);
			
			// Position 0 hides the level icon; otherwise streamLevel selects the drawable's level.
			if (chatinfo.position == 0) {
				holder.levelIcon.setVisibility(View.GONE);
            } else {
            	holder.levelIcon.setVisibility(View.VISIBLE);
            	holder.levelIcon.setImageLevel(items.get(position).streamLevel);
            }
			
			holder.nameView.setText(items.get(position).fromName + "：");
            if (chatinfo.vipLevel == 0) {
            	holder.vipIcon.setVisibility(View.GONE);
            } else {
            	holder.vipIcon.setVisibility(View.VISIBLE);
            }
            
            // Fan-level notices show a welcome line built around the fan name, with no admin or
            // medal badge. The append call with 0 and 5 takes the whole five-character suffix.
            if (chatinfo.cmdid.equalsIgnoreCase("notefanslevel")) {
            	SpannableStringBuilder fanslevelupcontent = new SpannableStringBuilder();
            	fanslevelupcontent.append("欢迎");
            	fanslevelupcontent.append(chatinfo.fromName);    
            	fanslevelupcontent.append("进入直播间", 0, 5);
            	holder.contentView.setText(fanslevelupcontent);
            	holder.adminIcon.setVisibility(View.GONE);
            	holder.medalIcon.setVisibility(View.GONE);
            } else {
            	
            	setBadgeIcon(chatinfo.permission);
            	holder.contentView.setText(chatinfo.content);
            	// Level 0 hides the medal, and levels 1 to 24 map into medalIcons.
            	if (chatinfo.level == 0) {
            		holder.medalIcon.setVisibility(View.GONE);
            	} else {
            		holder.medalIcon.setVisibility(View.VISIBLE);	
            		holder.medalIcon.setImageResource(medalIcons[items.get(position).level - 1]);
	            }
        	}	
		} else if(chatinfo.cmdid.equalsIgnoreCase("gift.use")) {
				
	        // Gift rows show the sender name without a trailing colon, plus the gift icon and
	        // count.
	        holder.giftIcon.setVisibility(View.VISIBLE);
			holder.giftCountView.setVisibility(View.VISIBLE);
					
			setBadgeIcon(chatinfo.permission);

			if (chatinfo.position == 0) {
				holder.levelIcon.setVisibility(View.GONE);
			} else {
				holder.levelIcon.setVisibility(View.VISIBLE);
				holder.levelIcon.setImageLevel(items.get(position).streamLevel);
			}
			
			holder.nameView.setText(items.get(position).fromName);
			if (chatinfo.level == 0) {
				holder.medalIcon.setVisibility(View.GONE);
			} else {
				holder.medalIcon.setVisibility(View.VISIBLE);
				holder.medalIcon.setImageResource(medalIcons[items.get(position).level - 1]);
			}
				
			if (chatinfo.vipLevel == 0) {
				holder.vipIcon.setVisibility(View.GONE);
			} else {
				holder.vipIcon.setVisibility(View.VISIBLE);
			}
				
			// Type 1 is a direct gift and type 2 a gift sent through a bullet comment. Any other
			// type leaves the content text as the recycled row had it.
			if(chatinfo.giftType == 1){
				holder.contentView.setText("送给主播" + chatinfo.giftName);
			}else if(chatinfo.giftType == 2){
				holder.contentView.setText("通过发送弹幕送给主播" + chatinfo.giftName);
			}
				
			loadImage(holder.giftIcon, chatinfo.giftIconUrl);
			// The count shows as x followed by the number, for example x3.
			holder.giftCountView.setText("x" + chatinfo.giftCount);
		
		}
		
		/*点击聊天室用户名弹出操作窗口*/
		holder.nameView.setOnClickListener(new ItemClickListener(this, position));
		return convertView;
	}
}
