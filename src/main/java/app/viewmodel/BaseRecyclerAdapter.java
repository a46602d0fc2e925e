/*
 * Empty abstract base that fixes adapters to generic RecyclerView view holders.
 */
package app.viewmodel;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

}
