/*
 * Holds one application's catalogue data and converts it to and from a line of comma-separated
 * values. describe() writes ten columns in this order: name, package, version, category, icon
 * name, author, vendor, rank, minimum version and maximum version. fromString reads that same
 * order back and loads the icon drawable from the icon-name column through BitmapScaler. Shorter
 * seven- and five-value lines are also accepted and get the fixed version "0.0.0" and category
 * "NA". Entries sort by rank through compareTo.
 */
package com.welvelia.android.applicationmanager.appinfo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welvelia.android.api_compatibility.bitmap.BitmapScaler;

/**
 * An AppEntry class, contains Application information
 *
 */

@SuppressWarnings("rawtypes")
public final class AppEntry implements Comparable {

    protected String 	name = null;
    protected String 	packageName	= null;
    protected String 	versionName	= null;

    protected String 	category = null;

    protected String 	author	= null;
    protected String 	vendor	= null;
    /**
     * Set only through the constructor. describe() does not write it and fromString always passes
     * null, so it does not survive a round trip through text.
     */
    protected String 	description	= null;

    protected String 	iconName = null;
    /**
     * Not part of the text form. fromString builds it from the icon-name path, and setIcon can
     * replace it later.
     */
    protected Drawable 	icon = null;

    protected String 	minVersion = null;
    protected String 	maxVersion = null;

    /**
     * Sort key for compareTo. describe() always writes it, so an unset rank comes back as 0 rather
     * than as an empty column.
     */
    protected int 		rank = 0;

    public AppEntry(String name, String pkgName, String versionName,
    		String category, Drawable icon, String iconName,
            String author, String vendor, int rank,
            String minVersion, String maxVersion, String desc) {

    	this.name 			= name;
        this.packageName 	= pkgName;
        this.versionName	= versionName;

        this.category 		= category;

        this.author			= author;
        this.vendor			= vendor;

        this.icon 			= icon;
        this.iconName		= iconName;

        this.rank 			= rank;

        this.minVersion		= minVersion;
        this.maxVersion		= maxVersion;

        this.description 	= desc;
    }

    /**
     * Create AppEntry object from its comma separated representation
     * (10, 7 or 5 values).
     */
	public static AppEntry fromString(Context context, String repr) {

        AppEntry entry = null;
        // A positive limit keeps trailing empty pieces, so a line ending in commas still splits
        // into ten pieces. Any commas after the ninth stay inside the last piece.
        String[] param = repr.split(",", 10);
        BitmapDrawable icon = null;

        // Ten values is the full form that describe() produces. For example,
        // "Notes,org.sample.notes,1.2,Tools,icons/notes.png,,,3,," gives name Notes, rank 3, and
        // null author, vendor and versions.
        if(param.length == 10) {
        	icon = BitmapScaler.createDrawableFromPath(context.getResources(), param[4]);

			String name = null, packageName = null, versionName = null,
					category = null, iconName = null,
					author = null, vendor = null,
					minVersion = null, maxVersion = null, description = null;
	        int rank = 0;

			// Empty columns stay null instead of becoming empty strings, which mirrors describe()
			// writing a null field as an empty column.
			if(param[0].length() != 0) name = param[0];
			if(param[1].length() != 0) packageName = param[1];
			if(param[2].length() != 0) versionName = param[2];
			if(param[3].length() != 0) category = param[3];

			if(param[4].length() != 0) iconName = param[4];

			if(param[5].length() != 0) author = param[5];
			if(param[6].length() != 0) vendor = param[6];

			// An empty rank column leaves 0. Any other non-numeric text makes parseInt throw
			// NumberFormatException out of fromString.
			if(param[7].length() != 0) rank = Integer.parseInt(param[7]);

			if(param[8].length() != 0) minVersion = param[8];
			if(param[9].length() != 0) maxVersion = param[9];

	        entry = new AppEntry(name, packageName, versionName,
	        		category, icon, iconName,
	        		author, vendor, rank,
	        		minVersion, maxVersion, description);

        } else if(param.length == 7) {
        	// Seven values are name, package, icon, author, rank, minimum version and maximum
        	// version, so the icon path sits at index 2 here rather than 4.
        	icon = BitmapScaler.createDrawableFromPath(context.getResources(), param[2]);

			String name = null, packageName = null,
					iconName = null,
					author = null, vendor = null,
					minVersion = null, maxVersion = null, description = null;
	        int rank = 0;

	        if(param[0].length() != 0) name = param[0];
	        if(param[1].length() != 0) packageName = param[1];

	        if(param[2].length() != 0) iconName = param[2];

	        if(param[3].length() != 0) author = param[3];

	        if(param[4].length() != 0) rank = Integer.parseInt(param[4]);

	        if(param[5].length() != 0) minVersion = param[5];
	        if(param[6].length() != 0) maxVersion = param[6];

	        // The shorter forms carry no version, category or vendor columns, so version and
	        // category get fixed defaults and vendor stays null.
	        entry = new AppEntry(name, packageName, 
        		"0.0.0", "NA", icon, iconName,
	        	author, vendor, rank,
        		minVersion, maxVersion, description);

        } else {
			// Any other count is read as the five-value form: name, package, icon, author, rank.
			// Fewer than five pieces makes the index-4 read throw, and pieces after the fifth, as
			// in an eight- or nine-value line, are ignored.
			String name = null, packageName = null,
					iconName = null,
					author = null, vendor = null,
					minVersion = null, maxVersion = null, description = null;
	        int rank = 0;

        	icon = BitmapScaler.createDrawableFromPath(context.getResources(), param[2]);

	        if(param[0].length() != 0) name = param[0];
	        if(param[1].length() != 0) packageName = param[1];

	        if(param[2].length() != 0) iconName = param[2];

	        if(param[3].length() != 0) author = param[3];

	        if(param[4].length() != 0) rank = Integer.parseInt(param[4]);

	        entry = new AppEntry(name, packageName,
        		"0.0.0", "NA", icon, iconName, author, vendor, rank,
        		minVersion, maxVersion, description);
        }

        return entry;
    }

	public final String getPackageName() {
		return packageName;
	}

	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
     * Get String representation of an AppEntry object
     *
     * @return String of comma separated values
     */
	public final String describe() {

		// Each column except the last is followed by a comma, and null fields become empty
		// columns. A value that itself contains a comma shifts the later columns when fromString
		// reads the line back.
		StringBuilder out = new StringBuilder();

        if (this.name != null) out.append(this.name);
        out.append(",");

        if (this.packageName != null) out.append(this.packageName);
        out.append(",");

        if (this.versionName != null) out.append(this.versionName);
        out.append(",");

        if (this.category != null) out.append(this.category);
        out.append(",");

        if (this.iconName != null) out.append(this.iconName);
        out.append(",");

        if (this.author != null) out.append(this.author);
        out.append(",");

        if (this.vendor != null) out.append(this.vendor);
        out.append(",");

        out.append(rank);
        out.append(",");

        if (this.minVersion != null) out.append(this.minVersion);
        out.append(",");

        if (this.maxVersion != null) out.append(this.maxVersion);

		return out.toString();
	}

    @Override
    public final int compareTo(Object other) {
        AppEntry o = (AppEntry) other;

        // Ascending by rank: ranks 2 and 5 give -3, so the rank-2 entry sorts first. A null
        // argument gives -1, and an argument that is not an AppEntry throws ClassCastException.
        return o == null ? -1 : (rank - o.rank);
    }

    @Override
    public final String toString() {
        return describe();
    }

	public final String getDescription() {
		return description;
	}
}
