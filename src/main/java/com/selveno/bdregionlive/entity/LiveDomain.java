package com.selveno.bdregionlive.entity;

/** The addresses of an opened live: where the anchor pushes to and where viewers pull from. */
public class LiveDomain {
    private String pushDomain;
    private PullDomain pullDomain;

    public String getPushDomain() {
        return pushDomain;
    }

    public PullDomain getPullDomain() {
        return pullDomain;
    }

    /** The pull addresses by protocol. */
    public static class PullDomain {
        private String rtm;

        public String getRtm() {
            return rtm;
        }
    }
}
