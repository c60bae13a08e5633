/*
 * Immutable holder for the five form fields an upload sends: object key, access control, policy,
 * signature and access key id. All are set once in the constructor and read through getters.
 */
package com.telmeno.naosdk.api;

/** Form fields of an S3-style POST upload. */
public class UploadInfo {
    private final String s3key;
    private final String acl;
    private final String policy;
    private final String signature;
    private final String awsKey;

    public UploadInfo(String s3key, String acl, String policy, String signature, String awsKey) {
        this.s3key = s3key;
        this.acl = acl;
        this.policy = policy;
        this.signature = signature;
        this.awsKey = awsKey;
    }

    public String getS3key() { return s3key; }

    public String getAcl() { return acl; }

    public String getPolicy() { return policy; }

    public String getSignature() { return signature; }

    public String getAwsKey() { return awsKey; }
}
