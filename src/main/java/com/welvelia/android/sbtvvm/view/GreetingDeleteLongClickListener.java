/*
 * Decides, on a long press, which dialog to show for deleting a greeting. Non-personalized
 * greetings get a refusal. Personalized ones outside the unconditional category get a yes or no
 * prompt wired to GreetingDeleteListener. Unconditional ones are refused if they are the only one,
 * or if they are active while more than two exist, and otherwise get a prompt wired to
 * GreetingDeleteConfirmListener, which may activate a replacement.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.UnconditionalGreetingFinder;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.data.model.GreetingCategory;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;

final class GreetingDeleteLongClickListener implements View.OnLongClickListener {

    final SFRVVMGreetingView view;

    private final GreetingMedia greeting;

    GreetingDeleteLongClickListener(SFRVVMGreetingView view, GreetingMedia greeting) {
        this.view = view;
        this.greeting = greeting;
    }

    @Override
    public final boolean onLongClick(View v) {
        CustomDialog dialog = new CustomDialog(view.context, (byte) 0);
        dialog.setTitle(R.string.title_delete_annonce_txt);

        final UnconditionalGreetingFinder selector = new UnconditionalGreetingFinder(view.context);
        // Type and category are read from view.greeting, while the active flag and the delete
        // target come from the greeting passed to the constructor.
        if (view.greeting.getType() != GreetingType.PERSONALIZED) {
            dialog.setMessage(R.string.delete_greeting_impossible);
            dialog.setPositiveButton(R.string.ok_btn, new DeleteGreetingOkListener(this, dialog));
            dialog.show();
        } else {
            if (view.greeting.getCategory() != GreetingCategory.UNCONDITIONAL) {
                dialog.setMessage(R.string.text_delete);
                dialog.setNegativeButton(R.string.delete_confirm_no_btn, new DeleteUnconditionalCancelListener(this, dialog));
                dialog.setPositiveButton(R.string.delete_confirm_oui_btn, new GreetingDeleteListener(this, greeting, dialog));
                dialog.show();
            } else {
                if (selector.hasSingleUnconditional()) {
                    dialog.setMessage(R.string.delete_last_greeting_impossible);
                    dialog.setPositiveButton(R.string.ok_btn, new DeleteLastGreetingOkListener(this, dialog));
                    dialog.show();
                } else {
                    // Example: an active greeting among three unconditional ones is refused since
                    // 3 > 2; an active one among exactly two reaches the confirm prompt.
                    if (greeting.isActive() && selector.countUnconditional() > 2) {
                        dialog.setMessage(R.string.delete_greeting_activated_impossible);
                        dialog.setPositiveButton(R.string.ok_btn, new DeleteActivatedOkListener(this, dialog));
                        dialog.show();
                    } else {
                        dialog.setMessage(R.string.text_delete);
                        dialog.setNegativeButton(R.string.delete_confirm_no_btn, new DeleteConfirmCancelListener(this, dialog));
                        dialog.setPositiveButton(R.string.delete_confirm_oui_btn, new GreetingDeleteConfirmListener(this, greeting, selector, dialog));
                        dialog.show();
                    }
                }
            }
        }
        // Returning true consumes the long press so it is not handled further as a regular click.
        return true;
    }
}
