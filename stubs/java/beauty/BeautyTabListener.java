package beauty;

/** Stands in for the beauty filter SDK panel's listener. */
public interface BeautyTabListener {
    void onClose(BeautyTab beauty);

    void onTabSelected(BeautyTab beauty);

    void onItemSelected(BeautyTab beauty, BeautyItem item);
}
