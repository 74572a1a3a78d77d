/*
 * Holds an action and a trigger for one web content rule, serialized with Gson. Transient fields
 * are skipped by Gson on both write and read, so only the trigger's domain list and URL filter
 * reach the JSON. The action field has no accessor here.
 */
package app.traced.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class WebContent {

  private Action action;
  private Trigger trigger;

  public Trigger getTrigger() {
    return trigger;
  }

  public void setTrigger(final Trigger trigger) {
    this.trigger = trigger;
  }

  public static class Action {

    /**
     * Transient, so Gson never writes or reads it, and an Action serializes to an empty object.
     */
    private transient String type;
  }

  public static class Trigger {

    /**
     * SerializedName supplies the hyphenated keys, which are not valid Java identifiers.
     */
    @SerializedName("if-domain")
    private List<String> ifDomain;

    /**
     * The transient modifier makes Gson skip this field, even though it carries a serialized name.
     */
    @SerializedName("resource-type")
    private transient List<String> resourceType;

    @SerializedName("url-filter")
    private String urlFilter;

    /**
     * The arguments are stored as given with no copy, so a caller changing the domain list later
     * also changes this trigger.
     */
    public Trigger(final String urlFilter, final List<String> domain) {
      this.urlFilter = urlFilter;
      this.ifDomain = domain;
    }

    public List<String> getIfDomain() {
      return ifDomain;
    }

    public String getUrlFilter() {
      return urlFilter;
    }

    public void setIfDomain(final List<String> ifDomain) {
      this.ifDomain = ifDomain;
    }

    public void setUrlFilter(final String urlFilter) {
      this.urlFilter = urlFilter;
    }
  }
}
