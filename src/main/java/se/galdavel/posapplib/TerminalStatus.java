/*
 * A mutable snapshot of a terminal's state: system and merchant details, stored-transaction count
 * and capacity, languages, features and host lists. TerminalStatusSerialiser builds one through
 * the no-argument constructor and the setters. The eight-argument constructor is the only place
 * that sets features and host lists, since neither has an accessor.
 */
package se.galdavel.posapplib;

@SuppressWarnings("unused")
public class TerminalStatus
{
	private SystemInfo systemInfo;
	private MerchantInfo merchantInfo;
	private int storedTransactionCount;
	private int storedTransactionMaxCount;
	private String[] languages;
	private PaymentFeatures[] availableFeatures;
	private String[] authorisationHosts;
	private String[] configurationHosts;

	public TerminalStatus()
	{
	}

	/**
	 * The arrays are stored by reference, unlike TerminalSettings, which copies its hosts.
	 * auth_hosts lands in authorisationHosts and conf_hosts lands in configurationHosts.
	 */
	public TerminalStatus(SystemInfo systemInfo, MerchantInfo merchantInfo, int storedTransactionCount, int storedTransactionMaxCount, String[] languages, PaymentFeatures[] availableFeatures, String[] auth_hosts, String[] conf_hosts)
	{
		this.systemInfo = systemInfo;
		this.merchantInfo = merchantInfo;
		this.storedTransactionCount = storedTransactionCount;
		this.storedTransactionMaxCount = storedTransactionMaxCount;
		this.languages = languages;
		this.availableFeatures = availableFeatures;

		this.authorisationHosts = auth_hosts;
		this.configurationHosts = conf_hosts;
	}

	public String[] getLanguages()
	{
		return languages;
	}

	/**
	 * The getter's name differs from the field and from setStoredTransactionMaxCount, but it
	 * returns that same value.
	 */
	public int getMaxStoredTransactionCount()
	{
		return storedTransactionMaxCount;
	}

	public MerchantInfo getMerchantInfo()
	{
		return merchantInfo;
	}

	public int getStoredTransactionCount()
	{
		return storedTransactionCount;
	}

	public SystemInfo getSystemInfo()
	{
		return systemInfo;
	}

	public void setLanguages(String[] languages)
	{
		this.languages = languages;
	}

	public void setMerchantInfo(MerchantInfo merchantInfo)
	{
		this.merchantInfo = merchantInfo;
	}

	public void setStoredTransactionCount(int storedTransactionCount)
	{
		this.storedTransactionCount = storedTransactionCount;
	}

	public void setStoredTransactionMaxCount(int storedTransactionMaxCount)
	{
		this.storedTransactionMaxCount = storedTransactionMaxCount;
	}

	public void setSystemInfo(SystemInfo systemInfo)
	{
		this.systemInfo = systemInfo;
	}
}
