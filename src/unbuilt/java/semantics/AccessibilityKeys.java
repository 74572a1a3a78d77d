/*
 * Shared key constants: the test-tags key does not merge descendants, while the class-name key
 * does.
 */
package semantics;

public abstract class AccessibilityKeys {
    public static final AccessibilityKey testTagsAsResourceId = new AccessibilityKey("TestTagsAsResourceId", false, MergeRules.TEST_TAGS);
    public static final AccessibilityKey accessibilityClassName = new AccessibilityKey("AccessibilityClassName", true, MergeRules.CLASS_NAME);
}
