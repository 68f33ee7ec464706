/*
 * Runs a bound service that takes Messenger messages from a client and drives a single Funciones
 * recorder, so every call runs in order on the service's handler thread. A create message
 * configures and starts a video file, each add-bitmap message encodes one frame, and a record
 * message stops and finishes the file. An error message returns the last error code and text. The
 * add, record and error cases reply to msg.replyTo with the same what value.
 */
package com.valrivo.pivotrecorder.javacv;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

public class Daemon extends Service{
	Funciones funciones = new Funciones();
	/**
	 * onBind hands out this Messenger's binder, so clients reach the service only by sending
	 * messages, and IncomingHandler handles them one at a time.
	 */
	final Messenger myMessenger = new Messenger(new IncomingHandler());
	/**
	 * Clients must send these what values; any other value is ignored by the default case.
	 */
	private final int MSG_ERROR_VIDEO = 0;
	private final int MSG_CREATE_VIDEO = 1;
	private final int MSG_ADD_BITMAP = 2;
	private final int MSG_RECORD_VIDEO = 3;
	
	@Override
	public IBinder onBind(Intent intent) {
		return myMessenger.getBinder();
	}
   
	
	
    @Override
    public void onCreate() {
    	super.onCreate();
		Log.e("Service create", "Service create");
    }
 
    @Override
    public void onDestroy() {
  	  Log.e("Service destroy", "Service destroy");
  	  super.onDestroy();
    }
	
    class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			switch (msg.what) {
			
			case MSG_CREATE_VIDEO:
				// Bundle.getInt returns 0 for an absent key, so each key is checked for null
				// first; if any key is missing, only a log is written and no recorder is created.
				if (data.get("width") == null)
					Log.e("width vacio", "width vacio");
				else if (data.get("height") == null)
					Log.e("height vacio", "height vacio");
				else if (data.get("directorio") == null)
					Log.e("directorio vacio", "directorio vacio");
				else if (data.get("fps") == null)
					Log.e("fps vacio", "fps vacio");
				else{
					funciones.createVideoFromBitmaps(data.getInt("width"), data.getInt("height"), data.getString("directorio"), data.getInt("fps"));
				}
				break;
			case MSG_ADD_BITMAP:
				Bitmap bmp = data.getParcelable("addBitmap");
				funciones.addBitmap(bmp);
			    try {
			        // Echoing the same what tells the client the frame was handled, so it can wait
			        // for this reply before sending the next bitmap.
			        msg.replyTo.send(Message.obtain(null, msg.what));
			    } catch (RemoteException e) {
			        e.printStackTrace();
			    }
				break;
			case MSG_RECORD_VIDEO:
				funciones.recordVideo();
			    try {
			        msg.replyTo.send(Message.obtain(null, msg.what));
			    } catch (RemoteException e) {
			        e.printStackTrace();
			    }
    		  Toast.makeText(getApplicationContext(), "Video Create", Toast.LENGTH_SHORT).show();
				break;
			case MSG_ERROR_VIDEO:
		        Bundle b = new Bundle();
		        // getError returns {code, text}; code "0" means no failure has been recorded since
		        // the Funciones was created.
		        b.putString("error", funciones.getError()[0]);
		        b.putString("error_text", funciones.getError()[1]);
		        Message me = Message .obtain(null, msg.what);
		        me.setData(b);
			    try {
			        msg.replyTo.send(me);
	
			    } catch (RemoteException e) {
			        e.printStackTrace();
			    }
				break;
			default:
				break;
			}

		}
	}
}
