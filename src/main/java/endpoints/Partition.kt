/*
 * Describes a partition: its name, per-region configurations keyed by region string, a pattern for
 * region names and a base configuration, compared and hashed by all four.
 */
package endpoints

import kotlin.text.Regex as RegionPattern

public class Partition(
  public val name: String,
  public val regions: Map<String, PartitionConfig>,
  public val regionRegex: RegionPattern,
  public val baseConfig: PartitionConfig
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Partition) return false
    if (name != other.name) return false
    if (regions != other.regions) return false
    // RegionPattern is kotlin.text.Regex under an alias, so this compares the two pattern objects
    // with Regex's own equals.
    if (regionRegex != other.regionRegex) return false
    if (baseConfig != other.baseConfig) return false
    return true
  }

  override fun hashCode(): Int {
    var result = name.hashCode()
    result = 31 * result + regions.hashCode()
    result = 31 * result + regionRegex.hashCode()
    result = 31 * result + baseConfig.hashCode()
    return result
  }

  override fun toString(): String =
      "Partition(id=$name, regions=$regions, regionRegex=$regionRegex, baseConfig=$baseConfig)"
}
