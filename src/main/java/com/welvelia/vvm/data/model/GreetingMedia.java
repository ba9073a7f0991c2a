/*
 * Adds four things to a greeting item: its kind, a position index, a last sound update time and
 * the audio file. The file is exposed for export only when it exists on disk. copy and clone build
 * an unsynced duplicate from both the inherited fields and these. toString appends the kind and
 * the file state to the parent's text.
 */
package com.welvelia.vvm.data.model;

import com.welvelia.vvm.data.cache.NotAvailableMediaException;

import java.io.File;

public class GreetingMedia extends GreetingItem implements ExportableFile
{
    private static final String LOG_TAG = "[VVM " + GreetingMedia.class.getSimpleName() + "]";

    private GreetingType type = GreetingType.DEFAULT;
    private int index = 0;
    private long lastSoundUpdate;
    private File file;

    public GreetingMedia(SyncAction syncAction) {
        super(syncAction);
    }

    public final GreetingType getType() {
        return this.type;
    }

    public final void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * Sets when the sound was last updated; the greeting's id is set by setId.
     */
    public final void setLastSoundUpdate(long lastSoundUpdate) {
        this.lastSoundUpdate = lastSoundUpdate;
    }

    public final void setType(GreetingType type)
    {
        this.type = type;
    }

    public final void setFile(File file) {
        this.file = file;
    }

    public final int getIndex() {
        return this.index;
    }

    public final long getLastSoundUpdate() {
        return this.lastSoundUpdate;
    }

    /**
     * Returns the stored file without the existence check that getFile makes, so it may be null or
     * point to a missing file.
     */
    public final File getFile2()
    {
        return this.file;
    }

    @Override
    public Object clone()
    {
        // Delegates to copy instead of super.clone, so no CloneNotSupportedException arises and
        // the result starts with SyncAction.NONE.
        return copy();
    }

    @Override
    public final File getFile() throws NotAvailableMediaException
    {
        if ((this.file == null) || (!this.file.exists())) {
            throw new NotAvailableMediaException("Media file is not available for " + toString());
        }
        return this.file;
    }

    public final GreetingMedia copy()
    {
        // The copy always starts with SyncAction.NONE, whatever this greeting's action is.
        // Contacts and planning are passed over only when non-null, and the file reference is
        // shared.
        GreetingMedia _greeting = new GreetingMedia(SyncAction.NONE);
        if (getId() != null)
            _greeting.setIdText(getId().getValue());
        _greeting.setActive(isActive());
        _greeting.setLabel(getLabel());
        _greeting.setCategory(getCategory());
        _greeting.setState(getState());
        if (getContacts() != null)
            _greeting.setContacts(getContacts());
        _greeting.setWhiteList(isWhiteList());
        if (getPlanning() != null)
            _greeting.setPlanning(getPlanning());
        _greeting.type = this.type;
        _greeting.index = this.index;
        _greeting.lastSoundUpdate = this.lastSoundUpdate;
        _greeting.file = this.file;
        return _greeting;
    }

    @Override
    public String toString()
    {
        // For example, with no file and the default type, this appends " / TYPE:DEFAULT /
        // greetingFile:(NULL)" to the parent's text. File existence is checked live at each call.
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.toString()).append(" / ");
        buffer.append("TYPE:").append(this.type.name()).append(" / ");
        buffer.append("greetingFile:(");
        if (this.file != null) {
            buffer.append(this.file.getAbsolutePath()).append(", exist=").append(this.file.exists());
        } else
            buffer.append("NULL");
        buffer.append(")");
        return buffer.toString();
    }
}
