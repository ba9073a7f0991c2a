/*
 * Operations on voicemail profile, line configuration, greetings and calls. Each method returns
 * void except getLineConfiguration, so none of the others hand back data directly.
 * getLineConfiguration is also the only one that declares DatabaseException.
 */
package com.welvelia.vvm.data.model;

import com.welvelia.vvm.data.db.DatabaseException;

public interface VoicemailRepository {

	void getProfile( String line );

	void setEnabled( boolean notificationsEnabled );

	void setArchived( boolean callScreenEnabled );

	void saveGreetingWithFlag(GreetingMedia greetingNew, boolean volatil);

	void saveGreeting(GreetingMedia greetingNew);

	void markAsRead( Call call );

	void fetchCalls( Call[] call );

	void getGreetingSound( GreetingMedia greetingRemove );

	void removeGreetings( Call[] greetings );

	void setProfile( VoicemailSettings settings );

	LineConfiguration getLineConfiguration() throws DatabaseException;

	void refresh();

	void restoreGreetings( Call[] greetings );

	void deleteGreetings( Call[] greetings );

	void deliveryCall( Call greeting );

}
