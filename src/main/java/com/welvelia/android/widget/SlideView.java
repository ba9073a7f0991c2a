package com.welvelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.ViewAnimator;

import java.lang.ref.SoftReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Widget affichant les vues d'un <i>Adapter</i> en laissant le contrôle du défilement des vues associées à
 * l'utilisateur.
 */
public class SlideView extends ViewAnimator implements GestureDetector.OnGestureListener {

    /** Tag d'identification des messages de debug */
	static protected String tag = null;
    
	/** <code>true</code> Si l'<i>Adapter</i> doit boucler au dela des vues de la première et de la dernière position */
    protected boolean wrapAround;
    
    /** Animation permettant de glisser la vue courante vers la droite */
    protected Animation slideOutToRight;
    /** Animation permettant de glisser la vue suivante de la droite vers la gauche */
    protected Animation slideInFromRight;
    /** Animation permettant de glisser la vu courante vers la gauche */
    protected Animation slideOutToLeft;
    /** Animation permettant de glisser la vue précédente de la gauche vers la droite */
    protected Animation slideInFromLeft;
    
    /** Indique si une animation est en cours */
    protected AtomicBoolean animating;
    
    /** Catcheur de gestes permettant de fournir les évènements de <i>Fling</i> au {@link SlideView} */
    protected GestureDetector gestureDetector;
    
    /** <i>Listener</i> de touché transmettant les évènements au <i>gestureDetector</i> */
    protected OnTouchListener touchListener;

    /** Gestionnaire de l'<i>Adapter</i> de la vue */
    protected Adapter adapter; 

    /** Position relative à l'<i>Adapter</i> de la vue courante */
    protected int position;
    
    /** Observateur permettant de capturer les évènements de l'<i>Adapter</i> */
	protected final AdapterObserver dataSetObserver = new AdapterObserver(this);

    /** Callback associé aux clics */
	protected SlideCallback callback;
    
    /** Vue courante */
    protected View currentView = null;
		
    /** Eventuelle vue précédente */
	protected SoftReference<View> previousViewRef = null;

	/** Contrôleur des mises à jour de la vue */
    protected SlideController controller;
	
	/** Runnable de mise à jour de la vue */
	protected final Runnable updateViewRunnable = new UpdateViewRunnable(this);
	/** Runnable de mise à jour de la sélection */
	protected final Runnable selectionRunnable = new SelectionRunnable(this);
	
	/** Listener associé aux animations */
	private Animation.AnimationListener animationListener = new AnimationEndListener(this);
	
	/** Listener de <i>click</i> assigné à la vue courante */
	View.OnClickListener clickListener = new ItemClickListener(this);
	
	/** Listener pour associer le <i>gestureDetector</i> aux vues */
	private OnTouchListener gestureTouchListener;
	
    /**
     * Constructeur explicite
     * @param ctx contexte de l'application
     * @param attrs liste des paramètres de la vue
     */
    public SlideView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        
        // Initialisation des variables de travail
        position = 0;
        // Blocks new flings from the start of a slide until AnimationEndListener clears it or the
        // view is detached.
        animating = new AtomicBoolean();;
        gestureDetector = new GestureDetector(this);
        touchListener = new SwipeTouchListener(this);

        // Définition des listeners 
        gestureTouchListener = new GestureTouchListener(this);
        // The container and the current view feed the same GestureDetector.
        setOnTouchListener(gestureTouchListener);

        // Définition des animations de déplacement des vues
        slideInFromRight = createSlideAnimation(1.0f, 0.0f);
        // Only the incoming animations carry the listener, so animating is reset once per slide.
        slideInFromRight.setAnimationListener(animationListener);

        slideInFromLeft = createSlideAnimation(-1.0f, 0.0f);
        slideInFromLeft.setAnimationListener(animationListener);

        slideOutToLeft = createSlideAnimation(0.0f, -1.0f);

        slideOutToRight = createSlideAnimation(0.0f, 1.0f);
        
        wrapAround = true;
        
        // All four animations last 400 ms, so the outgoing and incoming views move in step.
        slideInFromRight.setDuration(400);
        slideInFromLeft.setDuration(400);
        slideOutToLeft.setDuration(400);
        slideOutToRight.setDuration(400);
    }
    
    private static TranslateAnimation createSlideAnimation(float fromXDelta, float toXDelta) {
        // Deltas are fractions of the parent's width. 1.0 starts one full width to the right, -1.0
        // one width to the left, and Y stays at 0.
        return new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromXDelta, Animation.RELATIVE_TO_PARENT, toXDelta,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
    }

    /**
     * Retourne le contrôleur associé
     */
	public final SlideController getController() {
		return controller;
	}

    /**
     * Actualisation de la prochaine vue à afficher
     * @param forceQuery <code>true</code> Si une nouvelle vue doit être récupérée du {@link Adapter}
     */
    protected final void updateCurrentView(boolean forceQuery) {
        final Adapter adapter = this.adapter;
        // With no adapter or zero items, the displayed views are left as they are.
        if(adapter != null && adapter.getCount() != 0) {

            if(this.position >= adapter.getCount()) this.position = adapter.getCount() - 1;
            // A forced query offers the current view for reuse. Otherwise the previous view, if
            // not yet collected, is offered as convertView.
            View newView = adapter.getView(this.position,
                    (forceQuery ? currentView : (this.previousViewRef != null ? this.previousViewRef.get() : null)),
                    this);

            // Views are swapped only when the adapter returns a view other
            // than the displayed one.
            if(newView != null && !newView.equals(getCurrentView())) {

                View oldView = currentView;
                if(oldView != null) {
                    // Suppression des événements des anciennes vues
                    oldView.setOnTouchListener(null);
                    // Listeners are detached so the outgoing view cannot start flings or clicks.
                    oldView.setOnClickListener(null);
                    // Enregistrement des vues précédentes
                    this.previousViewRef = new SoftReference<View>(oldView);
                }
                this.currentView = newView;
                this.currentView.setOnTouchListener(gestureTouchListener);
                this.currentView.setOnClickListener(clickListener);
                // Showing the last child plays the in and out animations set by onFling. All
                // earlier children are then removed, so exactly one child remains.
                if(indexOfChild(newView) == -1) addView(newView);
                int cnt = getChildCount();
                setDisplayedChild(cnt-1);
                removeViews(0, cnt-1);
            }
        }
    }

	@Override
    protected void onDetachedFromWindow() {
        // Clearing animations means AnimationEndListener may not run, so animating is reset here.
        int cnt = getChildCount();
        for(int i=0; i<cnt; i++) {
            View slideView = getChildAt(i);
            slideView.clearAnimation();
        }
        animating.set(false);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // During a slide, or with one item or fewer, the fling is consumed without moving.
        if(animating.get() || (adapter != null && adapter.getCount() <= 1)) return true;
        
        // Mostly vertical flings return false so other handlers can take them.
        if(Math.abs(velocityY) < Math.abs(velocityX)) { // verify the Mainly-Horizontal moves
            // Positive velocityX, a rightward fling, shows the previous item.
            int displacement = (velocityX > 0 ? -1 : 1);
            // Passage à l'item précédent (-1) ou suivant (+1) de l'Adapter
            final Adapter adapter = this.adapter;
            if(adapter != null) {
                final int count = adapter.getCount();

                if(animating.get() || count <= 1) return true;

                int newPosition = position + displacement;

                if (this.wrapAround) {
                    // Example with count 5: position 4 plus 1 gives 0, and position 0 minus 1
                    // gives -1 % 5 = -1, then 4.
                    newPosition = newPosition % count;
                    if(newPosition < 0 && count > 0) newPosition += count; 
                }
                else {
                    // Without wrapping the position is clamped, so at either end nothing changes
                    // and no animation starts.
                    if( newPosition > (count-1)) newPosition = count-1;
                    else if( newPosition < 0 ) newPosition = 0;
                }

                if (this.position != newPosition) {
                    this.position = newPosition;
                    if(displacement<0) {
                        setOutAnimation(slideOutToRight);
                        setInAnimation(slideInFromLeft);
                    }
                    else {
                        setOutAnimation(slideOutToLeft);
                        setInAnimation(slideInFromRight);
                    }
                    // Set before posting so a second fling in the meantime is ignored.
                    animating.set(true);
                    // The view switch runs on the UI thread after this touch event returns.
                    post(updateViewRunnable);
                }
            }
            return true;
        }
        else return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    
    /**
     * Méthode appelée après un changement de la vue courante
     */
    final void notifySelectionChanged() {
        final SlideController controller = this.controller;
        final Adapter adapter = this.adapter;
        if(adapter != null && controller != null) {
            int currentPosition = position;
            View currentView = this.currentView;
            long currentId = adapter.getItemId(currentPosition);
        }
    }
    
    /**
     * Méthode appelée lorsque l'{@link Adapter} a été vidé de son contenu
     */
    final void onAdapterCleared() {
    	final SlideController controller = this.controller;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The down event is not consumed, so the view's own press and click handling still receive
        // it.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }
}
