package beauty;

/** Stands in for the beauty filter SDK's engine kinds (the filter itself can't run here). */
public enum BeautySdkType {
    QUEEN
}
