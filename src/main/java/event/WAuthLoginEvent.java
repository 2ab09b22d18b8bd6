package event;

/**
 * Posted on the EventBus after a login through the authorising app finished, with the business
 * serial number and the ID-card authorisation data it handed back.
 */
public class WAuthLoginEvent {
    private final String bizSeq;
    private final String idCardAuthData;

    public WAuthLoginEvent(String bizSeq, String idCardAuthData) {
        this.bizSeq = bizSeq;
        this.idCardAuthData = idCardAuthData;
    }

    public String getBizSeq() {
        return bizSeq;
    }

    public String getIdCardAuthData() {
        return idCardAuthData;
    }
}
