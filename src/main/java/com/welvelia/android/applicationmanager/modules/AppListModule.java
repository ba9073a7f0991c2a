package com.welvelia.android.applicationmanager.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.welvelia.android.api_compatibility.bitmap.BitmapScaler;
import com.welvelia.android.api_compatibility.prefs.PrefsCompat;
import com.welvelia.android.applicationmanager.ApplicationInitializer;
import com.welvelia.android.applicationmanager.appinfo.AppEntry;
import com.welvelia.android.applicationmanager.config.AppConfig;
import com.welvelia.android.applicationmanager.config.AppConfig2;
import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.InitAppVersion;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.applicationmanager.network.client.NetworkClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Load Application list. */
public class AppListModule extends BaseModule {
	// ======================================================================
	// CONSTANTS
	// ======================================================================

	/** Log tag. */
	private static final String logTag = "[AppMgrModule " + AppListModule.class.getSimpleName() + "]";
	
	/** Skip apps that are identified as "excluded" in server. */
	private static boolean skipExcluded = true;

	/** Incremental application list update. */
	public static final ModuleName addApplicationsEvent = new ModuleName("ADD_APPLICATIONS");

	/** The context. */
	protected Context context;

	/** The shared preferences. */
	private SharedPreferences prefs;
	
	/** Data source. */
	private ApplicationInitializer dataSource;

	/** True if list is loaded. */
	private boolean listLoaded = false;

	/** True if an icon fallback has been used*/
	private boolean iconFallbackUsed = false;

	/** Network Client to download icons. */
	private final NetworkClient connectionProbe;

	// ======================================================================
	// FUNCTIONS
	// ======================================================================

	/**
	 * Default Constructor.
	 * @param applicationContext the application context
	 * @param name the module name
	 * @param dataSourceList the list of data sources
	 */
	public AppListModule(final Context applicationContext, final String name, final ApplicationInitializer dataSourceList) {
		super(ModuleType.APP_MANAGER_COMPATIBILITY_AND_VERSION_MODULE, 1, name);
		connectionProbe = new NetworkClient(applicationContext);
		context = applicationContext;
		dataSource = dataSourceList;
		// This preference file is the cached list. savePrefs writes one entry per package, and
		// runAction reads it back first.
		prefs = applicationContext.getSharedPreferences("com.welvelia.android.applicationmanager.applicationdatatask", Context.MODE_PRIVATE);
	}

	/**
	 * Loads icon, either from disk cache or network.
	 * 
	 * @param iconFileName
	 *            the file name
	 * @param iconUrl
	 *            the icon url
	 * @return the drawable
	 */
	private Drawable loadIcon(final String iconFileName, final String iconUrl) {
		Drawable icon = null;
		final String fileName = iconPath(iconFileName);
		
		try {
			// A cached file is reused unless it is the shared default.png. That way a stored
			// fallback is never mistaken for a real icon, and the download is tried again when a
			// URL is given.
			if (!fileName.endsWith("default.png") && new File(fileName).exists()) {
				// got from cache
				icon = BitmapScaler.createDrawableFromPath(context.getResources(), fileName);
			} else if (iconUrl != null) {
				// download the image from the network
				final Bitmap iconBitmap = connectionProbe.fetchBitmap(iconUrl);
				if (iconBitmap != null) {
					// Save scaled bitmap to disk
					final Bitmap scaledIcon = BitmapScaler.scaleBitmap(context.getResources(), iconBitmap);
					saveBitmap(iconFileName, scaledIcon);
					icon = BitmapScaler.createDrawable(context.getResources(), scaledIcon);
				}
			}
		} catch (Exception e) {
			// Any failure falls back to the platform default app icon. It also sets
			// iconFallbackUsed, so runAction later retries the icons with their URLs.
			iconFallbackUsed = true;
			String noDownloadIcon = iconPath("default.png");
			icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);

			if (!new File(noDownloadIcon).exists()) {
				Bitmap defIconBitmap = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.sym_def_app_icon);
				try {
					// default.png is written only once, and errors while saving it are ignored.
					saveBitmap("default.png", defIconBitmap);
				} catch (Exception ex) {
				}
			}
		} finally {
			// This also covers the case where nothing failed but nothing loaded. That happens with
			// no cached file and a null URL, as both build methods pass, or when the fetch returns
			// a null bitmap.
			if (icon == null) {
				iconFallbackUsed = true;
				icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
				String noDownloadIcon = iconPath("default.png");
				if (!new File(noDownloadIcon).exists()) {
					Bitmap defIconBitmap = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.sym_def_app_icon);
					try {
						saveBitmap("default.png", defIconBitmap);
					} catch (Exception ex) {
					}
				}
			}
		}

		return icon;
	}

	/**
	 * Icon file name from url.
	 * 
	 * @param url
	 *            the url
	 * @return the string
	 */
	private static String iconFileName(final String url) {
		String filenamePostfix = "default.png";
		try {
			if (url != null) {
				String[] pathFrags = new URL(url).getFile().split("/");
				filenamePostfix = pathFrags[pathFrags.length - 1];
			}
		} catch (MalformedURLException e) {
			// do not try to log here as url param might be huge
		}
		return filenamePostfix;
	}

	/**
	 * Method to process V1 result.
	 * 
	 * @param ctx
	 *            the application context
	 * @param data
	 *            the application map
	 * @return the array list
	 */
	private ArrayList buildAppsFromMap(final Context ctx, final Map data) {
		ArrayList appList = null;
		Drawable icon;
		String appConfigIconPathString;

		if (data != null) {
			// ArrayList for the results
			appList = new ArrayList();

			// local package name
			final String localPackageName = ctx.getPackageName();

			// An entry is skipped when update.checksum (its excluded flag) is "true" in any case, or when it is this
			// application. The version is always "0.0.0", and the map key is the name when
			// serviceId is null.
			for (Object entry : data.entrySet()) {
				Map.Entry mapEntry = (Map.Entry) entry;
				final String appMapEntryName = (String) mapEntry.getKey();
				AppConfig appMapEntry = (AppConfig) mapEntry.getValue();

				// exclude excluded apps and the local application
				final String appMapPackage = appMapEntry.general.packageName;
				final String appMapInstalledPackageVersion = appMapEntry.update.installedVersion;
				String appMapUrisVersion = "0.0.0";
				if ("true".equalsIgnoreCase(appMapEntry.update.checksum) || localPackageName.equals(appMapPackage)) {
					continue;
				}

				appConfigIconPathString = iconFileName(appMapEntry.general.icon);

				// load the icon
				icon = loadIcon(appConfigIconPathString, null);

				// get service id
				final String localServiceId = appMapEntry.general.serviceId;

				// add application
				appList.add(new AppEntry(localServiceId != null ? localServiceId : appMapEntryName, appMapPackage, appMapUrisVersion, "NA", icon,
						iconPath(appConfigIconPathString), appMapInstalledPackageVersion, null, appMapEntry.apkSize, appMapEntry.general.launchAction, appMapEntry.general.modelList,
						appMapEntry.general.icon));

			}
		}
		return appList;
	}

	/**
	 * Method to process V2 result.
	 * 
	 * @param ctx
	 *            the application context
	 * @param data
	 *            the application list
	 * @return the array list
	 */
	private ArrayList buildAppsFromList(final Context ctx, final List data) {
		ArrayList appList = null;
		Drawable icon;
		String appConfigIconPathString;

		if (data != null) {
			// ArrayList for the results
			appList = new ArrayList();

			// local package name
			final String localPackageName = ctx.getPackageName();

			for (int index = 0; index < data.size(); index++) {
				AppConfig2 appConfig = (AppConfig2) data.get(index);

				final String appConfigPackage = appConfig.packageName;
				// launchMode is read without a null check, so every V2 entry must carry one.
				// Exclusion is tested before the query is cut off, so "_excluded_" after a '?'
				// still excludes.
				if (localPackageName.equals(appConfigPackage) || (skipExcluded && appConfig.launchMode.contains("_excluded_"))) {
				    continue;
				}
				// Everything from the first '?' is dropped, so "web?x=1" becomes "web". This
				// rewrites the configuration object itself.
				final int indexOfQue = appConfig.launchMode.indexOf("?");
				if (indexOfQue != -1){
				    appConfig.launchMode = appConfig.launchMode.substring(0,indexOfQue);
				}

				appConfigIconPathString = iconFileName(appConfig.iconUri);

				icon = loadIcon(appConfigIconPathString, null);

				// add application
				appList.add(new AppEntry(appConfig.name != null ? appConfig.name : appConfigPackage,
					appConfigPackage,
					appConfig.version,
					appConfig.alias,  //Alias 
					icon, 
					iconPath(appConfigIconPathString),
					appConfig.activityName,  //ActivityName 
					appConfig.minVersion,  //minVersion
					appConfig.apkSize,  //ApkSize
					appConfig.launchMode,  //launchmode
					appConfig.modelList,  //model list
					appConfig.iconUri));  //icon uri
			}
		}
		return appList;
	}

	/**
	 * Apply icons.
	 * 
	 * @param applications
	 *            the applications
	 */
	private ArrayList applyIcons(ArrayList applications) {
		ArrayList appList = applications;
		AppEntry entry;
		Drawable icon;
		
		// A null or empty list gives null. Otherwise each icon is reloaded using the URL stored in
		// the entry's description, which allows a download this time.
		if (applications == null || applications.size() == 0) {
			appList = null;
		} else {
			for (int index = 0; index < applications.size(); index++) {
				entry = (AppEntry) applications.get(index);
				final String fileName = iconFileName(entry.getDescription());
				icon = loadIcon(fileName, entry.getDescription());
				entry.setIcon(icon);
			}
		}
		return appList;
	}

	/**
	 * Method which saves an image in app files directory, from a bitmap.
	 * 
	 * @param iconFileName
	 *            the icon file name
	 * @param iconBitmap
	 *            the icon bitmap
	 * @return true, if successful
	 * @throws FileNotFoundException
	 */
	private boolean saveBitmap(final String iconFileName, final Bitmap iconBitmap) throws FileNotFoundException {
		// Exceptions are rethrown after the stream is closed. The file goes into the app files
		// directory under the given name, which is the location iconPath builds.
		boolean result = false;
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(iconFileName, Context.MODE_PRIVATE);
			iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			result = true;
		} catch (FileNotFoundException e) {
			throw (e);
		} catch (Exception e) {
			throw (e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
		return result;
	}

	/**
	 * Returns absolute path to the file in the application files directory.
	 * 
	 * @param fileName
	 *            the file name
	 * @return the string
	 */
	private String iconPath(final String fileName) {
		// This must match where openFileOutput writes, or the cache check in loadIcon never finds
		// saved icons.
		return context.getFilesDir() + "/" + fileName;
	}

	/**
	 * Save prefs.
	 * 
	 * @param applications
	 *            the applications
	 */
	private void savePrefs(final ArrayList applications) {
		// An empty or null list leaves the previous cache untouched.
		if (applications == null || applications.size() == 0) {
			return;
		}

		final SharedPreferences.Editor prefsEditor = prefs.edit();
		// The editor is cleared first, so packages no longer returned disappear from the cache.
		prefsEditor.clear();

		AppEntry appEntry;
		for (int index = 0; index < applications.size(); index++) {
			appEntry = (AppEntry) applications.get(index);
			prefsEditor.putString(appEntry.getPackageName(), appEntry.describe());
		}
		PrefsCompat.apply(prefsEditor);
	}

	/**
	 * Check prior to running this module.
	 */
	@Override
	public final boolean checkPrecondition() throws ModuleException {
		VersionCompatibilityModule versionCompatibilityModule = (VersionCompatibilityModule) super.getManager().getModule(VersionCompatibilityModule.class);

		if (versionCompatibilityModule.getModuleStatus().getResult() != ResultCode.OK) {
			return false;
		}
		return true;
	}

	/**
	 * Init Module.
	 */
	@Override
	public final void initModule() {
	}

	/**
	 * Run this module.
	 */
	@Override
	public final void runAction() {
		// load from shared prefs and post
		Map<String, ?> list = prefs.getAll();
		ArrayList appList = new ArrayList();
		// Cached entries are posted before the data source loads, so a list shows early.
		// Unreadable or null entries are skipped, and the list is cleared afterwards so it can be
		// reused.
		if (!list.isEmpty()) {
			for (final Object currentPackageName : list.values()) {
				try {
					final AppEntry appEntry = AppEntry.fromString(context, String.valueOf(currentPackageName));
					if (appEntry != null) {
						appList.add(appEntry);
					}
				} catch (Exception e) {
					// skip unreadable preference
				}
			}
			if (!appList.isEmpty()) {
				Collections.sort(appList);
				fireEvent(addApplicationsEvent, appList.toArray(new AppEntry[] {}));
				appList.clear();
			}
		}

		// Init data source
		boolean result = false;
		// Everything below depends on this result. When it is false, appList stays empty, and
		// savePrefs then keeps the old cache.
		result = dataSource.initialize(context, connectionProbe);

		// Check if list was loaded by the data source
		if (result) {
			// Only V1 and V2 are handled. With a null source list or any other version, appList
			// stays empty and nothing new is posted.
			if (dataSource.getInitAppVersion() == InitAppVersion.INIT_APP_V1) {
				Map applications = dataSource.getAppMap();
				if (applications == null) {
					listLoaded = false;
				} else {
					appList = buildAppsFromMap(context, applications);
				}
			} else if (dataSource.getInitAppVersion() == InitAppVersion.INIT_APP_V2) {
				List applications = dataSource.getConfig().warnings;
				if (applications == null) {
					listLoaded = false;
				} else {
					appList = buildAppsFromList(context, applications);
				}
			}
			
			// add all applications
			if (!appList.isEmpty()) {
				Collections.sort(appList);
				fireEvent(addApplicationsEvent, appList.toArray(new AppEntry[] {}));
			}
		}
		
		// check if icon should be reloaded
		if (result && iconFallbackUsed) {
			// This second pass runs only if some icon fell back during the build. The entries are
			// then posted again with icons fetched from their URLs.
			if (dataSource.getInitAppVersion() == InitAppVersion.INIT_APP_V1) {
				appList = applyIcons(appList);
			} else if (dataSource.getInitAppVersion() == InitAppVersion.INIT_APP_V2) {
				appList = applyIcons(appList);
			}

			// add all applications
			if (!appList.isEmpty()) {
				Collections.sort(appList);
				fireEvent(addApplicationsEvent, appList.toArray(new AppEntry[] {}));
			}
		}
		
		savePrefs(appList);
		listLoaded = true;
	}

	/**
	 * Complete Module.
	 */
	@Override
	public final void completeModule() {
	}

}
