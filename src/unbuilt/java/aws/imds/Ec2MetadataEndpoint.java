/*
 * Lists two endpoints, one for IPv4 and one for IPv6, each holding a default endpoint value built
 * from a fixed URL string. getEntries returns a value built once from values() when the class
 * loads.
 */
package aws.imds;

public enum Ec2MetadataEndpoint
{
	IPv4(new l5.a_2("http://169.254.169.254")),

	IPv6(new l5.a_2("http://[fd00:ec2::254]"));

	private static final H9.a_2 entries = P4.a_2.r(values());

	public static final Ec2MetadataEndpointCompanion Companion = new Ec2MetadataEndpointCompanion();

	private final l5.a_2 defaultEndpoint;

	Ec2MetadataEndpoint(l5.a_2 defaultEndpoint)
	{
		this.defaultEndpoint = defaultEndpoint;
	}

	public final l5.a_2 getDefaultEndpoint$aws_config() {
		return defaultEndpoint;
	}

	public static H9.a_2 getEntries()
	{
		return entries;
	}
}
