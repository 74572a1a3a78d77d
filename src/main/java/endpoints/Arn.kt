/*
 * Holds the parts of a resource name as immutable values, with equality and hashing over all five
 * parts. Two instances built from equal strings and equal resource lists compare equal and can
 * serve as map keys.
 */
package endpoints

public class Arn(
  public val partition: String,
  public val service: String,
  private val region: String,
  private val accountId: String,
  private val resources: List<String>
) {
  public fun getAccountId(): String = accountId

  public fun getRegion(): String = region

  public fun getResources(): List<String> = resources

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Arn) return false
    if (partition != other.partition) return false
    if (service != other.service) return false
    if (region != other.region) return false
    if (accountId != other.accountId) return false
    if (resources != other.resources) return false
    return true
  }

  /**
   * Combines the five part hashes with a multiply-by-31 chain over the same fields that equals
   * compares, so equal instances get equal hashes.
   */
  override fun hashCode(): Int {
    var result = partition.hashCode()
    result = 31 * result + service.hashCode()
    result = 31 * result + region.hashCode()
    result = 31 * result + accountId.hashCode()
    result = 31 * result + resources.hashCode()
    return result
  }

  override fun toString(): String =
      "Arn(partition=$partition, service=$service, region=$region, " +
      
    "accountId=$accountId, resourceId=$resources)"
}
