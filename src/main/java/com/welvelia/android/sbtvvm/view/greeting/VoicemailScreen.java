package com.welvelia.android.sbtvvm.view.greeting;

import android.os.Bundle;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.common.ui.base.BaseScreen;
import com.welvelia.android.sbtvvm.ContactCache;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.view.InboxView;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.download.Logger;

/**
 * Controller for both the inbox and trash pages. They share a single InboxView, rebuilt only after
 * release.
 */
public class VoicemailScreen extends BaseScreen {
	
	
	protected static final String logTag = "[VVM " + VoicemailScreen.class.getSimpleName() + "]";
	
	
	private MessageRequestCallback changeWatcher;
	private VoicemailEventListener listener;
	private String currentPath = null;
	SFRVVMMain activity11;
	
	
	public VoicemailScreen(SFRVVMMain activity) {
		super(activity);
		this.activity11 = activity;
	}
	
	
	@Override
	public final void destroyView(String pageName) {
		if (Logger.isDebugEnabled()) {
		}
		// Only the page that last built the view may release it; a release for another page name
		// is ignored. currentPath stays null until createViewProvider builds a view.
		if (!java.util.Objects.equals(currentPath, pageName)) {
			if (Logger.isDebugEnabled()) {
				final String message = "don't realease cause current is " + currentPath;
			}
			return;
		}
		try {
			activity11.postDeferredCheck().cancelRequest(listener);
			activity11.postDeferredCheck().unregisterListener(changeWatcher);
		} catch (MainActivityException e) {
			if (Logger.isErrorEnabled()) {
			}
		}
		// Listeners are dropped even if unregistering failed, so the next createViewProvider builds a
		// fresh view and registers new ones.
		listener = null;
		changeWatcher = null;
		if (view != null) {
			((InboxView) view).clearListeners();
		}
		view = null;
	}
	
	
	/**
	 * Récupération de la liste des chemins d'écrans associés à ce contrôleur.
	 */
	@Override
	public final String[] getPageNames() {
		return new String[] {
				"/vvm/inbox", 
				"/vvm/trash" };
	}
	
	
	/**
	 * Construction.
	 * @param pageName Nom de page associé à la vue.
	 * @param extras Bundle d'extras relatifs à la demande d'affichage de l'écran.
	 * @return Vue associée au nom de page.
	 */
	@Override
	public final ViewProvider createViewProvider(String pageName, final Bundle extras) {
		if (Logger.isDebugEnabled()) {
			final String message = "buildSFRScreen (" + pageName + ")";
		}
		InboxView localView;
		// A reused view keeps its listeners and current calls; nothing is reloaded here.
		if (view != null) {
			localView = (InboxView) view;
		} else {
			localView = new InboxView(activity11);
			if (Logger.isDebugEnabled()) {
			}
			listener = new VoicemailEventListener(this);
			changeWatcher = new MessageRequestCallback(this);
			if (activity11 != null) {
				// If registration or loading fails, the view is still returned, possibly without
				// calls.
				try {
					activity11.addMessageListener(listener);
					activity11.postDeferredCheck().registerListener(changeWatcher);
					localView.setMessages2(activity11.postDeferredCheck().getGreetingStore().getCalls());
				} catch (MainActivityException e) {
					if (Logger.isErrorEnabled()) {
						e.getClass().getSimpleName();
					}
				} catch (DatabaseException e) {
					if (Logger.isErrorEnabled()) {
						e.getMessage();
					}
				}
			}
		}
		// Remembered so that release acts only for the page shown last.
		currentPath = pageName;
		// Si une demande de rafraichissement de la liste est présente dans les extras
		if (extras != null) {
			if (extras.containsKey(ScreenExtra.REFRESH_LIST.name())) {
				final String messageId = extras.getString(ScreenExtra.REFRESH_LIST.name());
				if (Logger.isDebugEnabled()) {
					final String message = "Extra : " + ScreenExtra.REFRESH_LIST.name() + " msg:" + messageId;
				}
				if (messageId != null) {
					localView.setDeletedMessageId(messageId);
				}
			}
		}
		// Ensuite on doit réinitialiser le filtre en fonction du path
		localView.setTrashMode("/vvm/trash".equals(pageName));
		// Reset on every display, matching refresh().
		localView.setMode(0, -1);
		localView.updateTitle();
		return localView;
	}
	
	
	@Override
	public final void onResume() {
		if (Logger.isDebugEnabled()) {
		}
		super.onResume();
		// Cached contacts are dropped each time the screen resumes.
		ContactCache.clearCache();
	}
	
	
	/**
	 * Returns true when there is no view, otherwise the view's openSelectedMessage result.
	 */
	public final boolean isEmpty() {
		if (view == null) {
			if (Logger.isWarnEnabled()) {
			}
		} else {
			return ((InboxView) view).openSelectedMessage();
		}
		return true;
	}
	
	
	public final int getMessageCount() {
		// 0 when there is no view.
		return view != null ? ((InboxView) view).getMode() : 0;
	}
	
	
	public final void refresh() {
		if (view == null) {
			if (Logger.isWarnEnabled()) {
			}
		} else {
			((InboxView) view).setMode(0, -1);
			((InboxView) view).updateTitle();
		}
	}
}
