/*
 * Row holder base; image tasks compare position to detect a reused row.
 */
package viewholder;

public class BaseItemHolder {
    public int position = -1;
}
