/*
 * Defines shared n5.a_2 key constants, each built once at class load from a fixed name string. The
 * class is abstract and has only static fields, so callers use the keys directly and never create
 * an instance.
 */
package app.traced.notify;

/**
 * AttributeKeys
 *
 * Purpose:
 * Shared attribute keys, each created from its name.
 */
public abstract class AttributeKeys {

    /**
     * Every name shares the aws.smithy.kotlin# prefix, so keys differ only in the text after the
     * hash sign.
     */
    public static final n5.a_2 hostPrefix = new n5.a_2("aws.smithy.kotlin#HostPrefix");

    public static final n5.a_2 httpCallList = new n5.a_2("aws.smithy.kotlin#HttpCallList");

    public static final n5.a_2 sdkInvocationId = new n5.a_2("aws.smithy.kotlin#SdkInvocationId");

    public static final n5.a_2 operationInput = new n5.a_2("aws.smithy.kotlin#OperationInput");

    public static final n5.a_2 operationMetrics = new n5.a_2("aws.smithy.kotlin#OperationMetrics");

    public static final n5.a_2 operationAttributes = new n5.a_2("aws.smithy.kotlin#OperationAttributes");

    public static final n5.a_2 clockSkew = new n5.a_2("aws.smithy.kotlin#ClockSkew");

    public static final n5.a_2 clockSkewApproximateSigningTime = new n5.a_2("aws.smithy.kotlin#ClockSkewApproximateSigningTime");

    public static final n5.a_2 checksumAlgorithm = new n5.a_2("aws.smithy.kotlin#ChecksumAlgorithm");

}
