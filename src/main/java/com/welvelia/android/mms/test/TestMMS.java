package com.welvelia.android.mms.test;

import android.app.Activity;
import android.os.Bundle;

import com.welvelia.android.mms.MmsData;
import com.welvelia.android.mms.SendListener;
import com.welvelia.android.mms.SendMMSHelper;
import com.welvelia.vvm.download.Logger;

import java.io.File;

/**
 * Test class to send MMS.
 */
public class TestMMS extends Activity
        implements SendListener
{
    protected static final String TAG = TestMMS.class.getSimpleName();

    /**
     * Both callbacks only build a message string for log levels that are enabled.
     */
    @Override
    public final void onFailure(MmsData d)
    {
        if (Logger.isWarnEnabled())
        {
            String message = "*** sendingFailure("+d+")";
        }
    }

    @Override
    public final void onSuccess(MmsData d)
    {
        if (Logger.isWarnEnabled())
        {
            String message = "*** sendingSuccess("+d+")";
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        /*
         * (non-Javadoc)
         * 
         * @see android.app.Activity#onCreate(android.os.Bundle)
         */
        super.onCreate(savedInstanceState);

        // The activity serves as both the Context and the SendListener.
        SendMMSHelper helper = new SendMMSHelper(TestMMS.this, TestMMS.this);
        MmsData d = new MmsData();
        d.sender = "TestConnectivity";
        // The accented text is encoded with the platform default charset by MmsSendTask.
        d.text = "Voilà un super texte à envoyer. \n"+
                    "C'est complètement génial.";
        d.recipient = "0600000000";
        // MmsSendTask opens this file unconditionally when building the data part: a missing file
        // ends in onFailure.
        d.file = new File(getFilesDir(), "myRecord.amr");
        d.name = "myRecord";
        d.contentType = "audio/amr";
        // The result arrives later through onSuccess or onFailure, possibly after a connectivity
        // broadcast.
        helper.sendMms(d);
    }
}
