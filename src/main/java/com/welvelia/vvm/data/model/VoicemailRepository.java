package com.welvelia.vvm.data.model;

import com.welvelia.vvm.data.db.DatabaseException;

/**
 * Persistence of voicemail status, settings and greetings.
 */
public interface VoicemailRepository {

	void setLine( String line );

	void setNotificationsEnabled( boolean notificationsEnabled );

	void setCallScreenEnabled( boolean callScreenEnabled );

	void saveGreetingWithFlag(GreetingMedia greetingNew, boolean volatil);

	void saveGreeting(GreetingMedia greetingNew);

	void addGreeting( Call call );

	void addGreetings( Call[] call );

	void removeGreeting( GreetingMedia greetingRemove );

	void removeGreetings( Call[] greetings );

	void setSettings( VoicemailSettings settings );

	/**
	 * Declares DatabaseException, the only checked exception in this interface.
	 */
	VoicemailData loadStatus() throws DatabaseException;

	void refresh();

	void restoreGreetings( Call[] greetings );

	void deleteGreetings( Call[] greetings );

	void removeEntry( Call greeting );

}
