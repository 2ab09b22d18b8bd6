package dialog.select;

/** Told the id of the choice tapped in a selection dialog. */
public interface OnItemClickListener {
    void onItemClick(int type);
}
