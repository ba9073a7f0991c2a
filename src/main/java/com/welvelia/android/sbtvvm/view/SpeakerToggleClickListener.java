/*
 * Toggles the loudspeaker from its icon: it flips the player's own setting when a player exists,
 * always flips the view's speakerOn flag, stores the result in the activity's screen state and
 * updates the icon's selected state.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.activity.ToggleState;
import com.welvelia.vvm.download.Logger;

final class SpeakerToggleClickListener implements View.OnClickListener {
    final AbstractPlayerView player;

    SpeakerToggleClickListener(AbstractPlayerView me) {
        player = me;
    }

    @Override
    public final void onClick(View view) {
        if (Logger.isDebugEnabled()) {
            String tag = AbstractPlayerView.TAG;
        }
        if (player.player != null) {
            // The logged value is the state being switched to, read before the toggle.
            SessionLogger.addUserActionElement(player.activity.getApplication(),"speaker_mode_message", String.valueOf(!player.player.isLoudspeaker()));
            player.player.setLoudspeaker(!player.player.isLoudspeaker());
        }
        // With no player yet, only this flag changes; play() applies it when it creates the
        // player.
        player.speakerOn = !player.speakerOn;
        if (Logger.isDebugEnabled()) {
            String tag = AbstractPlayerView.TAG;
            String message = "isLoudspeakerOn = " + player.speakerOn;
        }
        if (player.speakerOn) {
            player.activity.setScreenState(ToggleState.ON);
        } else {
            player.activity.setScreenState(ToggleState.OFF);
        }
        player.speakerImage.setSelected(player.speakerOn);
    }
}
