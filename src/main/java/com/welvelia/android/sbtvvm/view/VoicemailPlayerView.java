/*
 * Voicemail player screen: it binds one Call to the vvm_player layout, showing caller, callee
 * type, duration and date, and drives playback through the AbstractPlayerView base. setCall and
 * refresh both rebuild the display through updatePlayer. Playback can be asked for before the
 * audio is local: requestPlay sets playRequested and calls play; when getAudioFile finds no file
 * it starts a fetch and returns null, and onMediaDownload tracks progress and, on COMPLETE with
 * playRequested still set, calls play again. Fetch and download errors clear playRequested and
 * reset the play button.
 */
package com.welvelia.android.sbtvvm.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.content.Context;

import com.welvelia.android.api_compatibility.contacts.CallerInfo;
import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.sbtvvm.ContactCache;
import com.welvelia.android.sbtvvm.MessageTimeFormatter;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;
import com.welvelia.android.sbtvvm.view.greeting.MessageActionsHelper;
import com.welvelia.vvm.data.cache.NotAvailableMediaException;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallParty;
import com.welvelia.vvm.data.model.FileSource;
import com.welvelia.vvm.data.model.MessageType;
import com.welvelia.vvm.download.DownloadEvent;
import com.welvelia.vvm.download.DownloadStatus;
import com.welvelia.vvm.download.Logger;

import java.io.File;

/**
 * Serves as player to read an audio voicemail Call.
 *
 */
public class VoicemailPlayerView extends AbstractPlayerView implements ViewProvider
{
   /**
    * Log tag built from the simple class name, giving "[VVM VoicemailPlayerView]".
    */
   static protected final String TAG5 = "[VVM " + VoicemailPlayerView.class.getSimpleName() + "]";

   /**
    * Call to play
    */
   Call call;

   /**
    * Same object as the activity, kept as a Context for resources, the theme and dialogs.
    */
   Context context;

   /**
    * Result of the last lookup in updatePlayer: null when no lookup was made, CallerInfo.EMPTY
    * when the number matched no contact, otherwise the matched contact.
    */
   CallerInfo contact;

   MessageActionsHelper playerControls;

   // to avoid unnecessary calls:
   TextView callerName = null;

   TextView phoneType = null;

   TextView phoneNumber = null;

   ImageView callerImage = null;

   ImageView calleeTypeImage = null;

   View callButton = null;

   View deleteButton = null;

   TextView duration = null;

   TextView comment = null;

   View smsButton = null;

   View mmsButton = null;

   TextView contactButton = null;

   /**
    * @param activity
    */
   public VoicemailPlayerView(SFRVVMMain activity)
   {
      // The base class inflates vvm_player into root, which every lookup below searches; each view
      // is found once here and reused by updatePlayer.
      super(activity, R.layout.vvm_player);

      context = activity;

      if (Logger.isInfoEnabled()) Logger.info(TAG5, "Building " + VoicemailPlayerView.class.getSimpleName());

      this.playerControls = new MessageActionsHelper(activity);

      callerName = (TextView) root.findViewById(R.id.caller_name);
      callerImage = (ImageView) root.findViewById(R.id.caller_image);
      calleeTypeImage = (ImageView) root.findViewById(R.id.calleetype_image);
      phoneType = (TextView) root.findViewById(R.id.phone_type);
      phoneNumber = (TextView) root.findViewById(R.id.phone_number);
      duration = (TextView) root.findViewById(R.id.duration);
      comment = (TextView) root.findViewById(R.id.comment);

      callButton = root.findViewById(R.id.player_call_btn);
      deleteButton = root.findViewById(R.id.player_delete_btn);

      // Buttons for the message stuff:
      callButton.setOnClickListener(new CallMessageListener(this));
      deleteButton.setOnClickListener(new DeleteMessageListener(this));

      // A single listener instance is shared by the SMS, MMS and contact buttons.
      PlayerActionListener playerActionListener = new PlayerActionListener(this);
      // Buttons for the contact stuff:
      smsButton = root.findViewById(R.id.player_action_sms);
      smsButton.setOnClickListener(playerActionListener);
      mmsButton = root.findViewById(R.id.player_action_mms);
      mmsButton.setOnClickListener(playerActionListener);

      contactButton = (TextView) root.findViewById(R.id.player_action_contact);
      contactButton.setOnClickListener(playerActionListener);
   }

   /**
    * Lets the user pick one of several matching contacts
    * @param contacts Contacts to choose from
    */
   void chooseContact(CallerInfo[] contacts) {
      // The theme is set on the context before the dialog builder reads it.
      context.setTheme(android.R.style.Theme_Black);

      Boolean[] checked = new Boolean[contacts.length];
      for (int i = 0; i < contacts.length; i++) {
         checked[i] = false;
      }

      // Rows follow the order of contacts, so a chosen row index is the same index into the array
      // handed to ContactChoiceListener.
      String[] names = new String[contacts.length];
      for (int i = 0; i < contacts.length; i++) {
         names[i] = contacts[i].name;
      }

      // A checked index of -1 means no row starts selected.
      new AlertDialog.Builder(context).setSingleChoiceItems(names, -1, new ContactChoiceListener(this, contacts))
            .setIcon(R.drawable.ic_contact).setTitle(R.string.choice_contact)
            .setOnCancelListener(new ThemeCancelListener(this)).create().show();
   }

   private void updatePlayer() {
      if (Logger.isDebugEnabled()) Logger.debug(TAG5, "updatePlayer()");

      boolean isMobile = false;

      // Caller ID
      String callerId = call.getOriginator();

      if (Logger.isVerboseEnabled()) Logger.verbose(TAG5, "updateVVMPlayer() - getOriginator=" + callerId);

      // Welcome messages and null or empty originators skip the lookup, leaving contact null so
      // the no-contact branch below is taken.
      if (!call.getType().equals(MessageType.WELCOME_MSG) && (callerId != null) && (callerId.length() > 0)) {
         // Try to cache the value of the same call
         contact = ContactCache.lookupContact(activity, callerId);
      }
      else {
         contact = null;
      }

      // Type icon
      CallParty calleeParty = call.getCalleeType();
      String calleeNumber = call.getCallee();

      // Mobile icon only when the callee party is not FIX and the number is null or starts with
      // 06, 07, 00336, 00337, +336 or +337; e.g. "0612345678" gives the mobile icon, "0145678901"
      // the combined icon, and a null number with a non-FIX party gives mobile.
      if (calleeParty.equals(CallParty.FIX) || (calleeNumber != null && !(calleeNumber.startsWith("06") || calleeNumber.startsWith("07")
            || calleeNumber.startsWith("00336") || calleeNumber.startsWith("00337")
            || calleeNumber.startsWith("+336") || calleeNumber.startsWith("+337")))) {
         isMobile = false;
      }
      else {
         isMobile = true;
      }

      if (isMobile) {
         calleeTypeImage.setImageDrawable(context.getResources()
               .getDrawable(R.drawable.sbt_vvm_mobilephone_icon));
      }
      else {
         calleeTypeImage.setImageDrawable(context.getResources()
               .getDrawable(R.drawable.sbt_vvm_combine_icon));
      }

      // Caller ID
      if (contact != null) {
         // Default picture first; it is replaced only if a contact photo loads below.
         callerImage.setImageResource(R.drawable.ic_contact_picture);
         // Identity test against the EMPTY sentinel: the number was looked up but found no
         // contact, so only the add-contact action is offered.
         if (contact == CallerInfo.EMPTY) {
            phoneNumber.setVisibility(View.GONE);
            phoneType.setVisibility(View.GONE);
            // Not is the phone book
           contactButton.setText(R.string.vvm_player_action_add_contact);
         }
         else {
            // This is a contact
            String name = contact.name;

            // The number line shows the raw originator, since callerId is overwritten with the
            // name a few lines below.
            phoneType.setText(contact.phoneLabel);
            phoneNumber.setText(callerId);

            phoneNumber.setVisibility(View.VISIBLE);
            phoneType.setVisibility(View.VISIBLE);

            if (Logger.isVerboseEnabled()) Logger.verbose(TAG5, "Get Caller Image for " + callerId
                  + " [" + contact.contactId + "] on API Level" + Build.VERSION.SDK);

            // Both 54 px values go into the options passed to loadPhoto with 0; a null bitmap
            // keeps the default picture.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.outWidth = 54; // px
            opts.outHeight = 54; // px

            Bitmap bitmap = contact.loadPhoto(activity, 0, opts);
            if (bitmap != null) {
               callerImage.setImageBitmap(bitmap);
            }

            contactButton.setText(R.string.vvm_player_action_display_contact);
            // From here callerId holds the contact name, which is what callerName displays.
            callerId = name;
         }
         // Display the caller displayName:
         callerName.setText(callerId);

         // SMS is offered only when the caller party is MOBILE.
         if (call.getCallerType().equals(CallParty.MOBILE)) {
            smsButton.setVisibility(View.VISIBLE);
         }
         else {
            smsButton.setVisibility(View.GONE);
         }
         contactButton.setVisibility(View.VISIBLE);
         callButton.setVisibility(View.VISIBLE);
      }
      else {
         phoneNumber.setVisibility(View.GONE);
         phoneType.setVisibility(View.GONE);

         // A welcome message with a non-empty originator shows that originator as the name; any
         // other case without a contact shows the unknown-caller text.
         if ((callerId != null) && (callerId.length() > 0)
               && call.getType().equals(MessageType.WELCOME_MSG)) {
            // This is a welcome message
            callerName.setText(callerId);
         }
         else {
            // Unknown caller:
            callerName.setText(R.string.voicemail_caller_unknown);
         }

         // Disable the SMS and calling buttons
         callButton.setVisibility(View.GONE);
         smsButton.setVisibility(View.GONE);
         contactButton.setVisibility(View.GONE);
      }

      // NO_MSG has no audio, so the duration text is replaced and the seek bar, play control and
      // player zone are disabled or hidden.
      if (call.getType() != MessageType.NO_MSG) {
         duration.setText(MessageTimeFormatter.getInstance(activity).formatDuration(call));

         seekBar.setEnabled(true);
         seekBar.setFocusable(true);
         playControl.setEnabled(true);
         playerZone.setVisibility(View.VISIBLE);
      }
      else {
         duration.setText(R.string.callDuration_no_msg);

         seekBar.setEnabled(false);
         seekBar.setFocusable(false);
         playControl.setEnabled(false);
         playerZone.setVisibility(View.GONE);
      }

      // DATE
      comment.setText(MessageTimeFormatter.getInstance(activity).formatDate(call));
   }

   /* (non-Javadoc)
    * @see com.welvelia.android.common.ViewProvider#getView()
    */
   @Override
   public final View getView() {
      // Root of the inflated vvm_player layout.
      return root;
   }

   /**
    * A downloading has occurred
    * @param message Downloading information
    * @param media File downloaded
    */
   public final void onMediaDownload(DownloadEvent message, FileSource media) {
      if (Logger.isDebugEnabled()) Logger.debug(TAG5, "onMediaDownload " + message.getStatus()
            + " isPlayRequested=" + playRequested);

      // Events for a different call than the one shown are ignored, as are media that are not
      // Calls and events arriving before any call is set.
      if (call != null) {
         if (media instanceof Call) {
            Call vvmCall = (Call) media;
            if (!vvmCall.getCallId().isSameAs(call.getCallId())) {
               if (Logger.isDebugEnabled()) Logger.debug(TAG5, "  ID=" + vvmCall.getCallId() + ", not the current message");
               // Call downloaded is not the one currently displayed
               return;
            }

            final DownloadStatus status = message.getStatus();
            switch (status) {
            case DOWNLOADING:
               // Progress bar
               seekBar.setMax(message.getSize());
               // Buffered part of the seek bar, in the same units as the size; e.g. 40000
               // downloaded of 100000 fills 40% of it.
               seekBar.setSecondaryProgress(message.getDownloaded());
               break;

            case COMPLETE:
               // Max is set to the full size so the seek bar scale matches the completed download.
               seekBar.setMax(message.getSize());
               // Undoes the applyTheme(true) made when getAudioFile started the fetch.
               activity.applyTheme(false);

               if (playRequested) {
                  // Cuz the player was not prepared at this time, the play command was suspended
                  // We can now launch the player:
                  try {
                     // Called only to confirm the file is now available; a
                     // NotAvailableMediaException skips play and is only logged.
                     vvmCall.getFile();

                     // Start the player:
                     play();

                  } catch (NotAvailableMediaException e) {
                     // It should not happen:
                     if (Logger.isDebugEnabled()) Logger.debug(TAG5, "onMediaDownload - file is unavailable");
                  }
               }
               break;

            case ERROR:
               // The pending play request is dropped so a later COMPLETE event will not start
               // playback.
               playRequested = false;
               activity.applyTheme(false);
               activity.showAlert(R.string.vvm_player_error_downloadMedia_title,
                     R.string.vvm_player_error_downloadMedia);

               // Update the play/pause buttons
               playControl.setImageResource(R.drawable.ic_media_play);

               // Clears the buffered part shown on the seek bar.
               seekBar.setSecondaryProgress(0);
               break;

            default:
               break;
            }
         }
         else {
            if (Logger.isDebugEnabled()) Logger.debug(TAG5, "onMediaDownload media is not a call!");
         }
      }
      else {
         if (Logger.isDebugEnabled()) Logger.debug(TAG5, "onMediaDownload _call is null!!");
      }
   }

   /**
    * Assign a Call to the reader
    * @param call The call message to play
    */
   public final void setCall(Call call) {
      if (Logger.isDebugEnabled()) Logger.debug(TAG5, "setCall()");
      // The call is stored before updatePlayer, which reads it throughout.
      this.call = call;

      this.updatePlayer();
   }

   /**
    * Tells the activity that something is happening
    */
   public final void showLoading() {
      if (Logger.isDebugEnabled()) Logger.debug(TAG5, "Show progress circle");
      // Only sets the activity progress bar visible; nothing in this class hides it again.
      activity.setProgressBarVisibility(true);
   }

   /**
    * It is not possible to fetch the call
    * @param vvmCall Call that cannot be downloaded
    */
   public final void onFetchCallError(Call vvmCall) {
      if (Logger.isDebugEnabled()) Logger.debug(TAG5, "onFetchCallError(" + "vvmCall=" + vvmCall.getCallId()
            + ")");
      // Errors for another call than the one shown are ignored.
      if (vvmCall.getCallId().isSameAs(call.getCallId())) {
         // Clears the pending request, restores the theme and shows the play icon again before the
         // toast.
         playRequested = false;
         activity.applyTheme(false);
         playControl.setImageResource(R.drawable.ic_media_play);

         CustomToast.createWithResource(activity, R.string.vvm_player_error_fetch, 0).show();
      }
   }

   /**
    * Requests the playback of the current call
    */
   public final void requestPlay() {
      seekBar.requestFocus();

      try {
         // Set before play so that, when play throws because the player is not ready, the COMPLETE
         // download event can still start playback.
         playRequested = true;
         play();

      } catch (IllegalStateException ex) {
         // Ignore. Player is not ready: playback starts once the download completes
      }
   }

   /**
    * Releases the player and detaches the button listeners
    */
   public final void detachListeners() {
      if (Logger.isVerboseEnabled()) Logger.verbose(TAG5, "detatchListeners()");
      // Base release runs first, then the theme is restored and every button listener set in the
      // constructor is removed.
      super.release();
      activity.applyTheme(false);

      smsButton.setOnClickListener(null);
      mmsButton.setOnClickListener(null);
      contactButton.setOnClickListener(null);
      callButton.setOnClickListener(null);
      deleteButton.setOnClickListener(null);
   }

   /**
    * Get the audio file associated with the call to be played
    * @return The file or <code>null</code>
    */
   @Override
   protected final File getAudioFile() {
      if (Logger.isVerboseEnabled()) Logger.verbose(TAG5, "getAudioFile()");
      // Stays null when the file is not yet local; the caller gets null while the fetch runs.
      File audioFile = null;
      try {
         audioFile = call.getFile();

      } catch (NotAvailableMediaException e1) {
         // File not yet available
         if (Logger.isDebugEnabled()) Logger.debug(TAG5, "getAudioFile - file is unavailable");

         // Switched back by applyTheme(false) when the download completes or fails, or the fetch
         // errors.
         activity.applyTheme(true);
         try {
            // Requests this single call from the profile returned by postDeferredCheck; the method
            // returns without waiting for it.
            activity.postDeferredCheck().getProfile().fetchCalls(new Call[]{call});
         } catch (final MainActivityException ex) {
            // Fetch failures are logged and reported; null is still returned.
            if (Logger.isErrorEnabled()) Logger.error(TAG5, "ex=" + ex.getClass().getSimpleName());
            // A failed request is handled like a fetch error for this call: play request cleared,
            // play icon shown and a toast raised.
            onFetchCallError(call);
         }
      }

      return audioFile;
   }

   /**
    * @see com.welvelia.android.sbtvvm.view.AbstractPlayerView#refresh()
    */
   @Override
   public final void refresh() {
      if (Logger.isVerboseEnabled()) Logger.verbose(TAG5, "refresh()");
      // Base refresh runs before the display is rebuilt from the current call.
      super.refresh();
      this.updatePlayer();
   }
}
