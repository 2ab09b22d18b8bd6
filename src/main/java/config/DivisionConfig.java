package config;

/** Texts of the division (region circle) choice. */
public class DivisionConfig {
    private static final DivisionConfig INSTANCE = new DivisionConfig();

    public static DivisionConfig getInstance() {
        return INSTANCE;
    }

    /** What the choice says before a division is chosen. */
    public String getDivisionSelectTitle() {
        return "选择百姓圈";
    }
}
