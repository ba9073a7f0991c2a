/*
 * Application subclass that owns the voicemail database and an analytics task executor. It creates
 * both in onCreate and closes both in onTerminate. It supplies the app id, clears the voicemail
 * data cache in initialize, and installs a ViewNavigator as the delegate.
 */
package com.welvelia.android.sbtvvm;

import com.welvelia.android.common.SFRApplication;
import com.welvelia.android.sbtvvm.database.VvmDatabase;
import com.welvelia.android.task.TaskExecutor;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.VoicemailDataManager;

public class VVMApplication extends SFRApplication
{
    /** LOG */
    protected static final String TAG4 = "[VVM " + VVMApplication.class.getSimpleName() + "]";
    protected ViewNavigator vvmService;
    
    
    @Override
    public final String getAppId()
    {
        // This fixed id string is also passed to ViewNavigator in onCreate.
        return "sfrvvmsbt://com.welvelia.android.sbtvvm";
    }

    @Override
    public final void initialize()
    {
        if(Logger.isInfoEnabled()) {
        }
        
        //
        // Purge the cache
        //
        VoicemailDataManager.getInstance(this.getApplicationContext()).clearCache();
    }

    @Override
    public final void onStorageWritable()
    {
        if (Logger.isDebugEnabled())
        {
        }
    }

    @Override
    public final void onStorageLost()
    {
        if (Logger.isDebugEnabled())
        {
        }
    }
    


    private VvmDatabase database = null;
    
    @Override
    public void onCreate() {
        // On crée en premier la database..
        if(null == this.database) {
            // The database and the executor are created before super.onCreate, so both already
            // exist when the parent setup runs.
            this.database = new VvmDatabase(this);
        }
        if(Logger.isInfoEnabled()) {
        }
    	analytics = new TaskExecutor();
    	analytics.start();
    	
        super.onCreate();

        // The navigator is built after super.onCreate and then registered as the delegate.
        vvmService = new ViewNavigator(this, getAppId());
        setDelegate(vvmService);
    }
    
    private TaskExecutor analytics = null;
    
    @Override
    public void onTerminate() {
    	
    	// Each resource is nulled after release, so a repeated call skips it.
    	if(null != analytics) {
    		analytics.stop();
    		analytics = null;
    	}

    	
        if(null != this.database) {
            this.database.close();
            this.database = null;
        }
        super.onTerminate();
    }


}
