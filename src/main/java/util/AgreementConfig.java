package util;

import java.util.List;

/**
 * The agreement dialog's text as the app configures it: paragraphs that replace the built-in text.
 * Unset, the dialog shows its default text.
 */
public class AgreementConfig {

    private static final AgreementConfig INSTANCE = new AgreementConfig();

    private List<String> agreementContent;

    public static AgreementConfig getInstance() {
        return INSTANCE;
    }

    public List<String> getAgreementContent() {
        return agreementContent;
    }

    public void setAgreementContent(List<String> agreementContent) {
        this.agreementContent = agreementContent;
    }
}
