package app.receiver;

/**
 * Told when the person starts scrolling an offerwall list; the host activity of the list
 * fragments implements it.
 */
public interface OnScrollStartListener {
    void onScrollStart();
}
