/*
 * Builds and sends one MMS off the UI thread, then reports the result through SendMMSHelper.
 * doInBackground turns the single MmsData into an MmsSendRequest with a sender, a recipient, an
 * optional text part and a part holding the file's bytes. It encodes that request to a PDU and
 * posts it to the chosen APN's MMSC, marking the data sent on success. onPostExecute or
 * onCancelled then runs on the UI thread, updates the helper's shared pending-connection counter,
 * and releases the MMS network feature once no send is pending.
 */
package com.welvelia.android.mms;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welvelia.lib.codec.mms.wap.pdu.EncodedText;
import com.welvelia.lib.codec.mms.wap.pdu.MmsBody;
import com.welvelia.lib.codec.mms.wap.pdu.MmsEncoder;
import com.welvelia.lib.codec.mms.wap.pdu.MmsPart;
import com.welvelia.lib.codec.mms.wap.pdu.MmsSendRequest;
import com.welvelia.lib.net.mms.http.MmsHttpClient;
import com.welvelia.vvm.download.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Send MMS in background process.
 */
public final class MmsSendTask extends AsyncTask
{
    /**
     * Shared with the helper that started the task: its context, its queried APN list, its pending
     * counter and its notify methods.
     */
    final SendMMSHelper helper;


    public MmsSendTask(SendMMSHelper h)
    {
        this.helper = h;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected final Object doInBackground(Object... params)
    {
        // The cast holds because executeSend always passes an MmsData array. The returned value
        // reaches onPostExecute.
        return this.doSend((MmsData[])params);
    }
    
    private MmsData doSend(MmsData... params)
    {
        // Any count other than one returns null, and onPostExecute reports that as a failure with
        // a null argument.
        if (params.length != 1)
        {
            return null;
        }
        
        MmsData datas = params[0];

        //
        // Create request to be sent
        //
        MmsSendRequest req = new MmsSendRequest();
        
        // Set Sender details
        EncodedText[] best = EncodedText.extract(datas.sender);
        // Only the first extracted address is used. If there is none, the request goes out without
        // a sender.
        if ((best != null) && (best.length > 0))
        {
            req.setSender(best[0]);
        }

        // Set Recipient details
        best = EncodedText.extract(datas.recipient);
        if ((best != null) && (best.length > 0))
        {
            req.addRecipient(best[0]);
        }
                
        MmsBody part = new MmsBody();

        // Fill Text part
        if ((datas.text != null) && (datas.text.length() > 0))
        {
            // A text part is added only for non-empty text. Its bytes use the platform default
            // charset.
            MmsPart textPart = new MmsPart();
    
            textPart.setContentId("message".getBytes());
            textPart.setContentType("text/plain".getBytes());
            textPart.setDefaultCharset();
            textPart.setData(datas.text.getBytes());
    
            part.addPart(textPart);
        }

        //
        // Fill data part
        MmsPart smilPart = new MmsPart();

        // Set the file content
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(datas.file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int nbRead;
            
            // Reads the whole file into memory in chunks of 1024 bytes until read returns -1.
            while ((nbRead = fis.read(buf, 0, buf.length)) > 0)
            {
                baos.write(buf, 0, nbRead);
            }

            smilPart.setContentType(datas.contentType.getBytes());
            smilPart.setData(baos.toByteArray());
            smilPart.setName(datas.name.getBytes());

            part.addPart(smilPart);
        }
        catch (FileNotFoundException e)
        {
            if (Logger.isErrorEnabled())
            {
            }
            // When the file is missing or unreadable, no PDU is sent. The data comes back
            // unmarked, so onPostExecute reports a failure.
            return datas;
        }
        catch (IOException e)
        {
            if (Logger.isErrorEnabled())
            {
            }
            return datas;
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    // A failed close is ignored and does not change the outcome.
                    fis.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        // add the data part to the MMS Request
        req.setBody(part);
        
        //
        // Encode the request (pdu) to be sent
        //
        MmsEncoder enc = new MmsEncoder(this.helper.context, req);
        byte[] pdu = enc.encode();
        
        //
        // Send the data
        //
        MmsApn apn;
        // Uses the first APN found by the query, or DEFAULT when the list is empty.
        if (this.helper.apns.size() > 0)
        {
            apn = (MmsApn)this.helper.apns.get(0);
            if(Logger.isInfoEnabled())
            {
                String message = "Taking first APN " + apn;
            }
        }
        else
        {
            apn = MmsApn.DEFAULT;
            if(Logger.isInfoEnabled())
            {
                String message = "Taking default APN " + apn;
            }
        }
        
        try
        {
            // The proxy is used only when it is non-empty. markSent runs only if sendPdu returns
            // normally, so any exception leaves sent false.
            MmsHttpClient.sendPdu(this.helper.context, apn.url,
                    pdu, !TextUtils.isEmpty(apn.proxy),
                    apn.proxy, apn.port);
            //
            // Mark send data as sent
            //
            datas.markSent();
        }
        catch (Exception e)
        {
            if(Logger.isErrorEnabled())
            {
            }
        }
        return datas;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected final void onCancelled()
    {
        // AsyncTask calls this instead of onPostExecute on cancel, so each task decrements the
        // counter once.
        this.helper.nbPendingConnections--;    
        if(Logger.isInfoEnabled())
        {
            String message = "Stopping MMS Connection if " + this.helper.nbPendingConnections + "=0";
        }
        if (this.helper.nbPendingConnections == 0)
        {
            ConnectivityManager connMgr = (ConnectivityManager) 
                this.helper.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE_MMS, 
                                                "enableMMS");
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPostExecute(Object)
     */
    @Override
    protected final void onPostExecute(Object result)
    {
        MmsData d = (MmsData)result;

        // Both notify methods decrement nbPendingConnections before the zero check below.
        if ((d != null) && d.isSent())
        {
            this.helper.notifySuccess(d);
        }
        else
        {
            this.helper.notifyFailure(d);
        }
        
        if(Logger.isInfoEnabled())
        {
            String message = "Stopping MMS Connection if " + this.helper.nbPendingConnections + "=0";
        }

        // Example: two sends raise the count to 2. The first result brings it to 1, which keeps
        // the network. The second brings it to 0, which stops the feature.
        if (this.helper.nbPendingConnections == 0)
        {
            ConnectivityManager connMgr = 
                (ConnectivityManager)this.helper.context.getSystemService(
                                                Context.CONNECTIVITY_SERVICE);

            connMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE_MMS,
                                                "enableMMS");
        }
    }
}
