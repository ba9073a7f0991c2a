package com.welvelia.android.mms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvelia.vvm.download.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Encapsulates MMS creation and send.
 */
public class SendMMSHelper
{
    protected static final String TAG = SendMMSHelper.class.getSimpleName();

    protected Context context;
    /**
     * Count of sendMms calls not yet finished. sendMms increments it; notifyFailure, notifySuccess
     * and MmsSendTask.onCancelled decrement it. MmsSendTask releases the MMS network feature when
     * it reaches 0.
     */
    protected int nbPendingConnections = 0;
    protected ArrayList apns;
    protected SendListener listener = null;

    
    public SendMMSHelper(Context context, SendListener l)
    {
        this.context = context;
        // APNs are read once here, so APN changes made after construction are not seen by later
        // sends.
        this.apns = ApnQuery.queryApns(context);
        if (Logger.isDebugEnabled())
        {
            Iterator iterator = this.apns.iterator();
            while(iterator.hasNext())
            {
                Object next = iterator.next();
                String message = "Found APN :" + next;
            }
        }
        
        // The listener may be null; both notify methods then skip the callback.
        this.listener = l;
    }
    
    /**
     * Send an MMS with given information.
     * 
     * @param datas
     *            The MMS data.
     */
    final public void sendMms(MmsData datas)
    {
        if (Logger.isInfoEnabled())
        {
        }
        
        // Counted before the connection request, so every path ending in notifyFailure or
        // notifySuccess has a matching increment.
        nbPendingConnections++;

        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Result 0 sends at once, 2 and 3 report failure, and any other value waits for a
        // connectivity broadcast.
        int result = connMgr.startUsingNetworkFeature(
                                ConnectivityManager.TYPE_MOBILE_MMS,
                                "enableMMS");
        // The default label sits before cases 2 and 3, but Java switch matching does not depend on
        // label order, so 2 and 3 still reach notifyFailure.
        switch(result)
        {
            case 0: // already connected
                if (Logger.isInfoEnabled())
                {
                }
                executeSend(datas);
                break;
    
            default: // request started, wait for the connectivity change
               if (Logger.isWarnEnabled())
               {
               }
               
               IntentFilter iF = new IntentFilter();
               iF.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
               
               ConnectionReceiver receiver = new ConnectionReceiver(datas);
               // Each pending send gets its own receiver carrying its MmsData. The receiver
               // unregisters itself after the first broadcast that decides the outcome.
               context.registerReceiver(receiver, iF);
               break;
               
            case 2:  //invalid request
            case 3: // generate error
                if (Logger.isErrorEnabled())
                {
                    String message = "MMS Connection failed : " + result;
                }
                notifyFailure(datas);
                break;
        }
    }

    /**
     * Receiver waiting for the status of the connectivity
     */
    public class ConnectionReceiver extends BroadcastReceiver
    {
        /**
         * The data to send once the broadcast reports a connected network.
         */
        private MmsData mmsData = null;

        public ConnectionReceiver(MmsData d)
        {
            this.mmsData = d;
        }
                
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (Logger.isDebugEnabled())
            {
            }

            //
            // Receiver is used once
            //
            // Broadcasts for other network types, or while the MMS network is still connecting,
            // are ignored. The first other CONNECTIVITY_ACTION broadcast decides the outcome.
            // A missing extra counts as failure.
            NetworkInfo info = (NetworkInfo)intent.getExtras().get(
                    ConnectivityManager.EXTRA_NETWORK_INFO);
            if ((info != null) && ((info.getType() != ConnectivityManager.TYPE_MOBILE_MMS)
                    || (!info.isConnected() && info.isConnectedOrConnecting())))
            {
                return;
            }
            SendMMSHelper.this.context.unregisterReceiver(this);
            if ((info != null) && info.isConnected())
            {
                if (Logger.isInfoEnabled())
                {
                }
                executeSend(this.mmsData);
            }
            else
            {
                if (Logger.isErrorEnabled())
                {
                }
                notifyFailure(mmsData);
            }
        }
    }

    
    /**
     * Launch MMS send using MmsSend task
     * 
     * @param datas
     */
    protected final void executeSend(MmsData datas)
    {
        // A fresh task is needed for every send because an AsyncTask instance can execute only
        // once.
        MmsSendTask send = new MmsSendTask(this);
        send.execute(new MmsData[] { datas });
    }
    
    /**
     * Decrements the pending counter and reports to the listener. The MMS network feature is not
     * stopped here.
     */
    protected final void notifyFailure(MmsData d)
    {
        if (Logger.isInfoEnabled())
        {
            String message = "Sending of the MMS has failed " + d;
        }
        this.nbPendingConnections--;
        if (listener != null)
        {
            listener.onFailure(d);
        }
    }
    
    protected final void notifySuccess(MmsData d)
    {
        if (Logger.isInfoEnabled())
        {
            String message = "Sending of the MMS has succeeded " + d;
        }
        this.nbPendingConnections--;
        if (listener != null)
        {
            listener.onSuccess(d);
        }
    }

}
