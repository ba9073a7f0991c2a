/*
 * Base for voicemail repositories built on a VoicemailDataManager: writes go to its greeting
 * store, and results or errors go out through its update manager. setEnabled and setArchived do
 * not read their flags. Each call starts a new fetch thread that reloads calls or greetings and
 * notifies listeners from that thread.
 */
package com.welvelia.vvm.data.cache;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.model.ActiveLineType;
import com.welvelia.vvm.data.model.BasicCall;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallStatus;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.LineConfiguration;
import com.welvelia.vvm.data.model.VoicemailRepository;

public abstract class SyncBase implements VoicemailRepository
{
    final static String TAG = "[VVM " + SyncBase.class.getSimpleName() + "]";

    /**
     * Read directly by the fetcher threads, which reach the store and the update manager through
     * it.
     */
    public final VoicemailDataManager client;

    public SyncBase(final VoicemailDataManager client)
    {
        this.client = client;
    }

    // VoicemailRepository ===================================================================== //

    /** @inheritDoc */
    @Override
    public void markAsRead(final Call greeting)
    {
        //------------------------------------//
        //- GUARDS                            -//
        //------------------------------------//
        if (!(greeting instanceof BasicCall))
        {
            // Only BasicCall exposes setStatus, so other call types are left untouched, and
            // nothing is stored or reported for them.
            return;
        }

        ((BasicCall) greeting).setStatus(CallStatus.READ);

        // The status is set in memory before the write, so if the store fails the object stays
        // READ while listeners receive MARK_AS_READ_ERROR.
        try
        {
            client.getGreetingStore().updateCall(greeting);
        }
        catch(DatabaseException ex)
        {
            client.getUpdateManager().notifyListener(ErrorCode.MARK_AS_READ_ERROR, ex.getMessage(), ex);
        }
    }

    public final void updateVvmDeviceStatus(final LineConfiguration newStatus)
    {
        if (Logger.isDebugEnabled())
        {
            Logger.d(TAG, "updateVVMDeviceStatus(" + newStatus);
        }

        try
        {
            // Read before the write, so the diff compares the stored settings with the new ones.
            LineConfiguration lastStatus = client.getGreetingStore().getSettings();

            // Any active line type other than NO_ACTIVE_LINE counts as enabled.
            boolean isGmlEnabled = newStatus.getActiveLineType() != ActiveLineType.NO_ACTIVE_LINE;
            client.getGreetingStore().updateDeviceStatus(newStatus.getAvailableLines(), newStatus.getDeviceIdentifier(), isGmlEnabled);

            // Notify about the diff
            LineSyncDiff diff = new LineSyncDiff(lastStatus, newStatus);
            diff.computeDiff();
            // Listeners hear of the new status only when the diff found a change.
            if (diff.isChanged())
            {
                client.getUpdateManager().fireOnPhoneLineUpdate(diff);
            }
        }
        catch (DatabaseException e)
        {
            // Store failures are only logged here; no listener is notified.
            if (Logger.isErrorEnabled())
            {
                Logger.e(TAG, "updateVVMDeviceStatus(" + newStatus + ") => Unable to update VVMDeviceStatus");
            }
        }
    }

    /** @inheritDoc */
    @Override
    public void setEnabled(boolean enabled)
    {
        new MessageFetcher(this, "getMessages_" + System.currentTimeMillis()).start();
    }

    /** @inheritDoc */
    @Override
    public void setArchived(boolean archived) {
        new GreetingFetcher(this, "getGreetings_" + System.currentTimeMillis()).start();
    }

    /** @inheritDoc */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        if (Logger.isDebugEnabled())
        {
            Logger.d(TAG, "~in<<");
        }
    }
}
