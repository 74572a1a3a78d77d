/*
 * Holds client settings whose defaults are fixed in the constructor; provider is never assigned
 * here and stays null until set.
 */
package aws.imds;

public final class ImdsClientConfig
{
	public final j5.c_2 fallbackMode;
	public final long tokenTtl;
	public final c6.a_2 defaultSource;
	public d6.p_2 defaultLogger;
	public w5.b_2 provider;

	public ImdsClientConfig()
	{
		// six hours
		tokenTtl = y2.D_2.x(21600, X9.c_2.SECONDS);
		fallbackMode = j5.c_2.d;
		defaultSource = c6.a_2.a;
		defaultLogger = d6.o_2.b;
	}
}
