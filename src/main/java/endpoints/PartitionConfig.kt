/*
 * Holds optional partition settings that each default to null, with equality, hashing and text
 * built from all six fields. A config with only some fields set therefore differs from one that
 * also sets the rest.
 */
package endpoints

public class PartitionConfig(
  public val name: String? = null,
  public val dnsSuffix: String? = null,
  public val dualStackDnsSuffix: String? = null,
  public val supportsFips: Boolean? = null,
  public val supportsDualStack: Boolean? = null,
  public val implicitGlobalRegion: String? = null,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PartitionConfig) return false
    if (name != other.name) return false
    if (dnsSuffix != other.dnsSuffix) return false
    if (dualStackDnsSuffix != other.dualStackDnsSuffix) return false
    if (supportsFips != other.supportsFips) return false
    if (supportsDualStack != other.supportsDualStack) return false
    if (implicitGlobalRegion != other.implicitGlobalRegion) return false
    return true
  }

  override fun hashCode(): Int {
    // A null field adds 0 to the chain, so an all-default config hashes to 0. With only
    // supportsFips = true, the result is 961 times the hash of true, since two more multiply-by-31
    // steps follow it.
    var result = name?.hashCode() ?: 0
    result = 31 * result + (dnsSuffix?.hashCode() ?: 0)
    result = 31 * result + (dualStackDnsSuffix?.hashCode() ?: 0)
    result = 31 * result + (supportsFips?.hashCode() ?: 0)
    result = 31 * result + (supportsDualStack?.hashCode() ?: 0)
    result = 31 * result + (implicitGlobalRegion?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String = buildString {
    append("PartitionConfig(")
    append("name=$name, ")
    append("dnsSuffix=$dnsSuffix, ")
    append("dualStackDnsSuffix=$dualStackDnsSuffix, ")
    append("supportsFIPS=$supportsFips, ")
    append("supportsDualStack=$supportsDualStack, ")
    append("implicitGlobalRegion=$implicitGlobalRegion")
    append(')')
  }
}
