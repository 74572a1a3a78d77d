/*
 * Checks an app against allow and block lists of hash entries. isAllowed and isBlocked each walk
 * their list and call containsHash with the app's signer hash and its APK's SHA and MD5 file
 * hashes. The Apps and Entry getters return empty values in place of null, so both loops run
 * safely on lists that were never set.
 */
package app.traced.model;

import app.traced.core.MatchPredicate;
import app.traced.model.app.App;

import java.util.ArrayList;
import java.util.List;

public class Definitions {

  private Apps apps = new Apps();

  /**
   * Tries the signer, SHA and MD5 hashes in that order and stops at the first hit; a null hash is
   * skipped, and an empty list never matches.
   */
  private boolean containsHash(
      final List<String> hashes,
      final String signerHash,
      final String shaHash,
      final String md5Hash) {
    return (null != signerHash && hashes.stream().anyMatch(new MatchPredicate(signerHash, 2)))
        || (null != shaHash && hashes.stream().anyMatch(new MatchPredicate(shaHash, 2)))
        || (null != md5Hash && hashes.stream().anyMatch(new MatchPredicate(md5Hash, 2)));
  }

  public Apps getApps() {
    return apps;
  }

  /**
   * Precondition: app and app.getApk() must be non-null, or this throws. An app matching no entry,
   * or facing an empty allow list, gives false.
   */
  public boolean isAllowed(final App app) {
    for (final Entry entry : apps.getAllow()) {
      if (containsHash(
          entry.getHashes(),
          app.getSignerHash(),
          app.getApk().getShaFileHash(),
          app.getApk().getMd5FileHash())) {
        return true;
      }
    }

    return false;
  }

  /**
   * Runs independently of isAllowed, so one app can match both lists; which result wins is left to
   * the caller.
   */
  public boolean isBlocked(final App app) {
    for (final Entry entry : apps.getBlock()) {
      if (containsHash(
          entry.getHashes(),
          app.getSignerHash(),
          app.getApk().getShaFileHash(),
          app.getApk().getMd5FileHash())) {
        return true;
      }
    }

    return false;
  }

  public void setApps(final Apps apps) {
    this.apps = apps;
  }

  /**
   * When allow or block is null, its getter returns a new empty list each call, so items added to
   * that list are lost.
   */
  public static class Apps {
    private List<Entry> allow;
    private List<Entry> block;

    public List<Entry> getAllow() {
      return allow == null ? new ArrayList<>() : allow;
    }

    public List<Entry> getBlock() {
      return block == null ? new ArrayList<>() : block;
    }

    public void setAllow(final List<Entry> allow) {
      this.allow = allow;
    }

    public void setBlock(final List<Entry> block) {
      this.block = block;
    }
  }

  /**
   * Getters fall back to an empty list or string when a field is null.
   */
  public static class Entry {
    private String app_name;
    private List<String> hashes;
    private String name;

    public String getApp_name() {
      return app_name == null ? "" : app_name;
    }

    public List<String> getHashes() {
      return hashes == null ? new ArrayList<>() : hashes;
    }

    public String getName() {
      return name == null ? "" : name;
    }

    public void setApp_name(final String appName) {
      this.app_name = appName;
    }

    public void setHashes(final List<String> hashes) {
      this.hashes = hashes;
    }

    public void setName(final String name) {
      this.name = name;
    }
  }
}
