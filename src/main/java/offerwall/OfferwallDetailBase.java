/*
 * Abstract fragment contract: subclasses render an offerwall item's details and handle its action
 * click.
 */
package offerwall;

import androidx.fragment.app.Fragment;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;

public abstract class OfferwallDetailBase extends Fragment {
    public abstract void showItemDetail(OfferwallItem item);
    public abstract void onActionClick();
}
