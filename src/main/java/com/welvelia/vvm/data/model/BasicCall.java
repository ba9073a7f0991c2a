package com.welvelia.vvm.data.model;

import android.text.format.Time;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.NotAvailableMediaException;

import java.io.File;

/**
 * VVM Call model.
 *
 * @see com.welvelia.vvm.data.model.GreetingMedia
 */
public class BasicCall implements Call {
    // Fields -------------------------------------------------------------------------------------
    private static final String LOG_TAG = "[VVM " + BasicCall.class.getSimpleName() + "]";
    /**
     * ID du message
     */
    protected CallId callId;
    /**
     * Durée en sec du message
     */
    protected long duration;
    /**
     * Téléphone de l'emetteur du message
     */
    protected String originator;
    /**
     * Date de création du message
     */
    protected long date = 0;
    /**
     * Format audio
     */
    protected AudioFormat format = AudioFormat.NOT_AVAILABLE;
    /**
     * Type de message
     */
    protected MessageType type = MessageType.VOICE_MSG;
    /**
     * Etat du message
     */
    protected CallStatus status = CallStatus.NEW;
    /**
     * Flag indiquant si le message fait partie des messages à conserver de manière permanente
     */
    protected boolean saved;
    /**
     * Extra field to handle super set of Call Types
     */
    private String recipient;
    /**
     * Recipient, callee and attached line stay null until their setters are called; toString then
     * prints them as the text null.
     */
    private String callee;
    private String attachedLine;
    private boolean trash;
    /**
     * Media local du message
     */
    protected File mediaFile;
    /**
     * All three party types default to MOBILE. toString calls name() on each of them, so none of
     * them may be set to null.
     */
    private CallParty recipientType = CallParty.MOBILE;
    private CallParty calleeType = CallParty.MOBILE;
    private CallParty callerType = CallParty.MOBILE;
    /**
     * A new call starts with no pending sync action.
     */
    private SyncStatus pendingState = new SyncStatus(SyncAction.NONE);

    /**
     * Hidden constructor.
     */
    protected BasicCall() {
        super();
    }

    /**
     * Fast initialization for new calls.
     *
     * @param id Call ID
     *
     * @return A new VVMCall
     */
    public static Call createCall(final String id) {
        // Other fields keep their defaults: VOICE_MSG, NEW, NOT_AVAILABLE, date 0 and no media
        // file. getFile therefore throws until setMediaFile supplies a file that exists.
        BasicCall call = new BasicCall();
        call.callId = new CallId(id);

        return call;
    }

    /**
     * {@inheritDoc}
     */
    public final CallId getCallId() {
        return this.callId;
    }

    /**
     * Set the duration of the call (in secondes).
     *
     * @param duration Duration in second
     */
    public final void setDuration(final long duration) {
        this.duration = duration;
    }

    /**
     * set the pending state.
     *
     * @param state pending as state from the server.
     */
    public final void setPendingState(final SyncStatus state) {
        this.pendingState = state;
    }

    /**
     * Set the audio format.
     *
     * @param format Format audio
     */
    public final void setFormat(final AudioFormat format) {
        this.format = format;
    }

    /**
     * Define a type of party.
     *
     * @param type Type de partie
     */
    public final void setRecipientType(final CallParty type) {
        this.recipientType = type;
    }


    /**
     * {@inheritDoc}
     */
    public final void setStatus(final CallStatus status) {
        this.status = status;
    }

    /**
     * Message type setter.
     *
     * @param type A definite value of {@link MessageType}
     *
     * @see MessageType
     */
    public final void setType(final MessageType type) {
        this.type = type;
    }

    /**
     * equals reads callId.getValue() on both calls, so the id must not be null while calls are
     * compared.
     */
    public final void setCallId(final CallId callId) {
        this.callId = callId;
    }

    /**
     * Media setter.
     *
     * @param aMedia A Media definite value of
     */
    public final void setMediaFile(final File aMedia) {
        // The file is not checked here. getFile tests whether it exists each time it is called.
        this.mediaFile = aMedia;
    }

    /**
     * Saved status of the call.
     *
     * @param aFlag A boolean to say if is saved (true) or not (false)
     */
    public final void setSaved(final boolean aFlag) {
        this.saved = aFlag;
    }

    /**
     * {@inheritDoc}
     */
    public final long getDuration() {
        return this.duration;
    }

    /**
     * Set the creation date of the call (as epoch, in millisecondes).
     *
     * @param creationDate Epoch creation date
     */
    public final void setDate(final long creationDate) {
        // Zero means no date. toString then prints date.{null} instead of a formatted time.
        this.date = creationDate;
    }

    /**
     * Define the type of  callee.
     *
     * @param type Type of callee.
     */
    public final void setCalleeType(final CallParty type) {
        this.calleeType = type;
    }

    /**
     * Set the originator of the call (as phone number form).
     *
     * @param phoneNumber Phone number
     */
    public final void setOriginator(final String phoneNumber) {
        this.originator = phoneNumber;
    }


    /**
     * Set if the call has to move in trash IHM side only.
     *
     * @param trashFlag Trash flag
     */
    public final void setTrash(final boolean trashFlag) {
        this.trash = trashFlag;
    }

    /**
     * {@inheritDoc}
     */
    public final String getOriginator() {
        return this.originator;
    }

    /**
     * Define the type of caller/originator.
     *
     * @param type Type of caller/originator
     */
    public final void setCallerType(final CallParty type) {
        this.callerType = type;
    }

    public final void setAttachedLine(final String attachedLine) {
        this.attachedLine = attachedLine;
    }

    /**
     * {@inheritDoc}
     */
    public final long getDate() {
        return this.date;
    }

    /**
     * The phone number in callee form.
     *
     * @param phoneNumber Phone number in callee form
     */
    public final void setCallee(final String phoneNumber) {
        this.callee = phoneNumber;
    }

    /**
     * Retrieve the media path.
     *
     * @return The media path
     * @throws NotAvailableMediaException if do not exist
     */
    public final File getFile() throws NotAvailableMediaException {
        // NO_MSG returns null without looking at mediaFile. Every other type needs mediaFile set
        // and present on disk at the moment of the call, or NotAvailableMediaException is thrown.
        // Callers must handle both a null result and the exception.
        File mediaPath = null;

        if (this.type == MessageType.NO_MSG) {
            mediaPath = null;
        } else {
            // File MUST exist to return its name !
            if (null == this.mediaFile || !this.mediaFile.exists()) {
                if (Logger.isDebugEnabled()) {
                    final String logMessage = "getMediaPath() => NotAvailableMediaException for " + this;
                }
                // The message includes the CallId object, formatted by its own toString.
                throw new NotAvailableMediaException("No media for VVMCall[id=" + this.callId + "]");
            } else {
                if (Logger.isVerboseEnabled()) {
                    final String logMessage = "getMediaPath() OK for " + this;
                }
                mediaPath = this.mediaFile;
            }
        }

        return mediaPath;
    }

    /**
     * Set received call recipient destination.
     *
     * @param number a phone number
     */
    public final void setRecipient(final String number) {
        this.recipient = number;
    }


    /**
     * Equality depends on the id value alone. Two calls that differ in status, media or date are
     * still equal, and any subclass of BasicCall is compared on the same terms.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean updated = false;
        if (obj instanceof BasicCall) {
            BasicCall test = (BasicCall) obj;

            if (this.callId.getValue().equals(test.callId.getValue())) {
                updated = true;
            }
        }
        return updated;
    }

    @Override
    public int hashCode() {
        return this.callId.getValue().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    public final AudioFormat getFormat() {
        return this.format;
    }
    /**
     * {@inheritDoc}
     */
    public final MessageType getType() {
        return this.type;
    }

    /**
     * {@inheritDoc}
     */
    public final CallStatus getStatus() {
        return this.status;
    }

    /**
     * {@inheritDoc}
     */
    public final CallParty getRecipientType() {
        return this.recipientType;
    }

    /**
     * {@inheritDoc}
     */
    public final CallParty getCalleeType() {
        return this.calleeType;
    }
    /**
     * {@inheritDoc}
     */
    public final String getCallee() {
        return this.callee;
    }



    /**
     * {@inheritDoc}
     */
    public final CallParty getCallerType() {
        return this.callerType;
    }

    /**
     * {@inheritDoc}
     */
    public final String getRecipient() {
        return this.recipient;
    }

    /**
     * Get the pending status state.
     *
     * @return an enum describing the status of the call.
     */
    public final SyncStatus getPendingState() {
        return this.pendingState;
    }

    /**
     * {@inheritDoc}
     */
    public final boolean isTrash() {
        return this.trash;
    }

    @Override
    public String toString() {
        StringBuilder globalSb = new StringBuilder("VVMBasicCall [");
        globalSb.append("id{").append(this.callId != null ? this.callId.getValue() : "null").append("}, ");
        globalSb.append("dur.{").append(this.duration).append("}, ");
        globalSb.append("orig.{").append(this.originator).append("}, ");
        // A non-zero date is read as epoch milliseconds. It is formatted in the device's default
        // time zone as date and time joined by T, with no zone offset.
        if (this.date != 0) {
            Time timeObj = new Time();
            timeObj.set(this.date);
            globalSb.append("date.{").append(timeObj.format("%FT%T")).append("}, ");
        } else {
            globalSb.append("date.{null}, ");
        }
        globalSb.append("callerType.{").append(this.callerType.name()).append("}, ");
        globalSb.append("recipientType.{").append(this.recipientType.name()).append("}, ");
        globalSb.append("recipient.{").append(this.recipient).append("}, ");
        globalSb.append("calleeType.{").append(this.calleeType.name()).append("}, ");
        globalSb.append("callee.{").append(this.callee).append("}, ");
        globalSb.append("format.{").append(this.format).append("}, ");
        globalSb.append("type.{").append(this.type).append("}, ");
        globalSb.append("status.{").append(this.status).append("}, ");
        globalSb.append("trash.{").append(this.trash).append("}, ");
        globalSb.append("attachedLine.{").append(this.attachedLine).append("}, ");
        globalSb.append("pendingState.{").append(this.pendingState).append("}, ");
        if (this.mediaFile != null) {
            // exists() queries the file system each time the call is printed.
            globalSb.append("media.{").append(this.mediaFile.getAbsolutePath()).append(" => Exist ").append(this.mediaFile.exists()).append("}");
        } else {
            globalSb.append("media.{null}");
        }
        globalSb.append(']');

        return globalSb.toString();
    }
}
