package com.welvelia.android.sbtvvm.enabler.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.android.sbtvvm.R;

/**
 * @brief Classe permettant de creer des mesages de type Toast personnalisables
 * 
 */
public final class CustomToast extends Toast {

	/**
	 * Constructeur avec le context de la vue appelante
	 * 
	 * @param context	Contexte de la vue
	 */
    private CustomToast(Context context) {
    	super(context);
    	
    	final LayoutInflater inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// A view is set at once, so getView is not null even before createWithText replaces it.
    	final View view = inflater.inflate(R.layout.theme_custom_toast, null);
    	setView(view);
    }
	
	/**
	 * @brief Creation d'une instance a partir d'une resource texte
	 * 
	 * @param context contexte
	 * @param resId resource du texte
	 * @param duration duree d'affichage
	 * @return le toast cree
	 */
    public static CustomToast createWithResource(Context context, int resId, int duration) {
    	// Resources.getText keeps any styling of the string. An unknown resId throws from
    	// getResources.
    	return createWithText(context, context.getResources().getText(resId),duration);
    }
    
    /**
     * @brief Creation d'une instnce de SFRToast
     * 
     * @param context contexte
     * @param text texte a afficher
     * @param duration duree d'affichage
     * @return le toast cree
     */
    public static CustomToast createWithText(Context context, CharSequence text, int duration) {
        // Each call inflates a fresh theme_custom_toast. The view set here is the one that
        // showAlertIcon and setText later search.
        final CustomToast result = new CustomToast(context);
        final LayoutInflater inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.theme_custom_toast, null);

        final TextView tv = (TextView) view.findViewById(R.id.sfr_custom_toast_message);
        tv.setText(text);
        
        result.setView(view);
        // duration is passed as is, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        result.setDuration(duration);
        return result;
    }
    
    /**
	 * Affiche le logo d'avertissement dans le toast.<br/>
     * 
     * Lance une RuntimeException si la Toast n'a pas ete creee avec {@link CustomToast#createWithText}
     */
	 public final void showAlertIcon() {
        final View toastView = getView();
        // Both checks throw when the toast view lacks the expected child, for instance after
        // setView with another layout.
        if (null == toastView) {
        	throw new RuntimeException("This Toast was not created with SFRCustomToast.makeText()");
        }
        final ImageView icon = (ImageView) toastView.findViewById(R.id.sfr_custom_toast_icon);
        if (null == icon) {
        	throw new RuntimeException("This Toast was not created with SFRCustomToast.makeText()");
        }

        // The alert icon stays hidden unless this is called.
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.ic_popup_alert);

        setView(toastView);
     }

	/**
	 * @see android.widget.Toast#setText(int)
	 * 
	 * Lance une RuntimeException si la Toast n'a pas ete creee avec {@link Toast#makeText}
	 */
	@Override
	public final void setText(int resId) {
        // Toast.setText is overridden, so the text goes into the custom message view of this
        // layout.
        final View toastView = getView();
        if (null == toastView) {
        	throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        final TextView tv = (TextView) toastView.findViewById(R.id.sfr_custom_toast_message);
        if (null == tv) {
        	throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
		tv.setText(resId);
	}

	/**
	 * @see android.widget.Toast#setText(java.lang.CharSequence)
	 * 
	 * Lance une RuntimeException si la Toast n'a pas ete creee avec {@link Toast#makeText}
	 */
	@Override
	public final void setText(CharSequence s) {
        final View toastView = getView();
        if (null == toastView) {
        	throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        final TextView tv = (TextView) toastView.findViewById(R.id.sfr_custom_toast_message);
        if (null == tv) {
        	throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
		tv.setText(s);
	}
}
