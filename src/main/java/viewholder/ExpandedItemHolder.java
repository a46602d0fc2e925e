/*
 * Same fields as ItemHolder; the subclass adds only a distinct type.
 */
package viewholder;

public class ExpandedItemHolder extends ItemHolder {
}
