/*
 * Holds allow and block lists of strings, which start empty rather than null. The getters return
 * the live lists, so callers' edits change this object, and the setters can replace either list,
 * including with null.
 */
package app.traced.model;

import java.util.ArrayList;
import java.util.List;

public class WebProtectionRules {
  private List<String> allow = new ArrayList<>();
  private List<String> block = new ArrayList<>();

  public List<String> getAllow() {
    return allow;
  }

  public List<String> getBlock() {
    return block;
  }

  public void setAllow(final List<String> allow) {
    this.allow = allow;
  }

  public void setBlock(final List<String> block) {
    this.block = block;
  }
}
